/*
 * Binds a list of MessageModel chat entries using two row layouts chosen by sender.
 * getItemViewType maps "user" to the user layout and every other sender, null included, to the bot
 * layout. onCreateViewHolder inflates the matching layout and onBindViewHolder casts to the
 * matching holder. Text containing both '<' and '>' is rendered as HTML, and all other text is
 * shown as plain text. The adapter keeps the caller's list by reference and never calls any notify
 * method itself.
 */
package com.zenvetec.memilnmmainn.ZENVETECAdapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetec.memilnmmainn.R;
import com.zenvetec.memilnmmainn.model.MessageModel;

import java.util.ArrayList;

public class MessageRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_USER = 0; // View type for user messages
    private static final int VIEW_TYPE_BOT = 1; // View type for bot messages
    /**
     * Must not be null, since getItemCount and getItemViewType read it directly.
     */
    private ArrayList<MessageModel> messageModalArrayList;
    private Context context;

    public MessageRVAdapter(ArrayList<MessageModel> messageModalArrayList, Context context) {
        this.messageModalArrayList = messageModalArrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_USER) {
            // User message. inflating user_msg layout
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_msg, parent, false);
            return new UserViewHolder(view);
        } else if (viewType == VIEW_TYPE_BOT) {
            // Bot message. Inflate bot_msg layout
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bot_msg, parent, false);
            return new BotViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessageModel message = messageModalArrayList.get(position);

        // Branches on the holder's own view type, which matches the layout created for it in
        // onCreateViewHolder, so the casts below line up.
        if (holder.getItemViewType() == VIEW_TYPE_USER) {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            String msg = message.getMessage();
            // Any text with both characters goes through Html.fromHtml, including plain text such
            // as "a < b > c". A null message takes the plain branch and shows empty text.
            if (msg != null && msg.contains("<") && msg.contains(">")) {
                // HTML content
                userViewHolder.userTV.setText(Html.fromHtml(msg));
            } else {
                // Plain text
                userViewHolder.userTV.setText(msg);
            }
        } else {
            BotViewHolder botViewHolder = (BotViewHolder) holder;
            String msg = message.getMessage();
            if (msg != null && msg.contains("<") && msg.contains(">")) {
                // HTML content
                botViewHolder.botTV.setText(Html.fromHtml(msg));
            } else {
                // Plain text
                botViewHolder.botTV.setText(msg);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list would throw here, because there is no guard.
        return messageModalArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // in below line we are getting view type according to position.
        String sender = messageModalArrayList.get(position).getSender();
        // The comparison is case-sensitive, so "User" gets the bot layout.
        if (sender != null && sender.equals("user")) {
            return VIEW_TYPE_USER;
        } else if (sender != null && sender.equals("Tellpals Bot")) {
            return VIEW_TYPE_BOT;
        }
        // Every sender other than "user", including the one named in the branch above, falls back
        // to the bot layout.
        return VIEW_TYPE_BOT;
    }

    /**
     * Holds the text view of the user_msg row.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder {

        TextView userTV;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            userTV = itemView.findViewById(R.id.idTVUser);
        }
    }

    /**
     * Holds the text view of the bot_msg row.
     */
    public static class BotViewHolder extends RecyclerView.ViewHolder {

        TextView botTV;

        public BotViewHolder(@NonNull View itemView) {
            super(itemView);
            botTV = itemView.findViewById(R.id.idTVBot);
        }
    }
}
