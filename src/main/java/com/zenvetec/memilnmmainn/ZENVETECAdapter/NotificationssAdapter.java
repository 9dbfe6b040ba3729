/*
 * Turns a list of Notificationlist items into RecyclerView rows. onCreateViewHolder inflates
 * notification_item and keeps its three text views in a UserViewHolder. onBindViewHolder then
 * copies the item at that position into those views. The list is held exactly as passed in, so
 * whoever changes it must tell the adapter through RecyclerView's notify calls.
 */
package com.zenvetec.memilnmmainn.ZENVETECAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetec.memilnmmainn.R;
import com.zenvetec.memilnmmainn.model.Notificationlist;

import java.util.List;

/**
 * Shows one row per notification: title, message and date.
 */
public class NotificationssAdapter extends RecyclerView.Adapter<NotificationssAdapter.UserViewHolder> {

    private final Context mCtx;
    /**
     * Read on every bind and for the item count, so it must not be null.
     */
    private final List<Notificationlist> userList;

    public NotificationssAdapter(Context mCtx, List<Notificationlist> userList) {
        this.mCtx = mCtx;
        this.userList = userList;
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent still
        // supplies the layout params.
        return new UserViewHolder(LayoutInflater.from(mCtx).inflate(R.layout.notification_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        Notificationlist data = userList.get(position);
        holder.title.setText(data.getTitle());
        holder.message.setText(data.getMessage());
        holder.date.setText(data.getDate());
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    /**
     * Looks up the three views once per row, so binding a recycled row needs no new findViewById.
     */
    static class UserViewHolder extends RecyclerView.ViewHolder {
        final TextView title, message, date;

        UserViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            message = itemView.findViewById(R.id.message);
            date = itemView.findViewById(R.id.date);
        }
    }
}
