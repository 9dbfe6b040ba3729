package com.zenvetec.memilnmmainn;

import androidx.appcompat.app.AppCompatActivity;

// A screen the app starts; its content is not part of this source, so it stays empty.
public class GameStage extends AppCompatActivity {
}
