/*
 * Runs the app from its launcher intent under Robolectric and prints each screen's visible text,
 * driven by steps separated by semicolons in the steps system property. The single test keeps the
 * current activity in screen. show builds an activity from an intent and prints it, and each step
 * then types into, clicks, replaces or follows on from that screen. After each click and each new
 * screen, settle idles the main looper for about a second and a half so network replies can
 * arrive. print then walks the view tree and writes out the text views with their resource names.
 */
package com.zenvetec.memilnmmainn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android does, from the launcher intent of its manifest, with Robolectric as
 * the host, and prints each screen. -Dsteps="..." drives it, steps split by ';':
 * "type ID TEXT", "click ID", "next" (go to the screen the app started), "open CLASS [KEY=VALUE]".
 * Run: mvn -q test -Dtest=StartApp [-Dapi.base.url=...] [-Dsteps=...]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Replaced on each call to show, so type and click always act on the last screen opened.
     */
    private Activity screen;

    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // getLaunchIntentForPackage resolves the launcher activity declared in the manifest, the
        // same entry point a home screen uses.
        show(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
        // With no steps property, the split yields one empty step, which prints a bare prompt and
        // matches no command.
        for (String step : System.getProperty("steps", "").split(";")) {
            // A limit of 3 keeps spaces inside typed text, so "type name Asha K" sets "Asha K".
            String[] word = step.trim().split(" ", 3);
            System.out.println("> " + step.trim());
            if (word[0].equals("type")) {
                ((EditText) find(word[1])).setText(word.length > 2 ? word[2] : "");
            } else if (word[0].equals("click")) {
                find(word[1]).performClick();
                settle();
                // The toast is reset after it is reported, so the next click does not report it
                // again.
                if (ShadowToast.getLatestToast() != null) {
                    System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
                    ShadowToast.reset();
                }
                // This prints the current screen, not one the click may have started; a next step
                // follows that.
                print(screen.getWindow().getDecorView(), "  ");
            } else if (word[0].equals("next")) {
                // Pops the oldest started intent; when nothing was started, the step does nothing.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null) {
                    show(next);
                }
            } else if (word[0].equals("open")) {
                // The class is looked up inside the app's package, so "open Login" opens the
                // package's Login class.
                Intent intent = new Intent().setClassName(pkg, pkg + "." + word[1]);
                if (word.length > 2) {
                    intent.putExtra(word[2].split("=", 2)[0], word[2].split("=", 2)[1]);
                }
                show(intent);
            }
        }
    }

    private void show(Intent intent) throws Exception {
        // asSubclass makes a class that is not an Activity fail here; setup runs create, start and
        // resume.
        screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle();
        // A screen that finishes during setup is marked "(finished)" but is still printed.
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finished)" : ""));
        print(screen.getWindow().getDecorView(), "  ");
    }

    private View find(String id) {
        // Ids are looked up by resource name, so steps use names such as gologin; an unknown name
        // gives id 0, and findViewById then returns null.
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    /** Lets network answers arrive and the screen take them in. */
    private static void settle() throws InterruptedException {
        // 150 rounds of idling with a 10 ms sleep give a fixed wait of about 1.5 seconds, not a
        // wait on a condition as in await.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void print(View view, String indent) {
        // Hidden views and all their children are skipped, so only what is visible gets printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Prints the text or, when there is none, the hint in parentheses; a view with neither
            // prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            // Only ids with 0x7f as the top byte are app resources with entry names here; other
            // ids, such as framework or generated ones, are printed without a label.
            String id = (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
            if (!shown.isEmpty()) {
                // Newlines are flattened so that each view stays on one output line.
                System.out.println(indent + (id.isEmpty() ? "" : "[" + id + "] ") + shown.replace('\n', ' '));
            }
        } else if (view instanceof ViewGroup) {
            // Subclasses of TextView, such as EditText, are handled by the first branch, so only
            // containers without text are walked.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
