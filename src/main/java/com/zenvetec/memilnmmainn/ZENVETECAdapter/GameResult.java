/*
 * Lists DashboardGame market names, one per row, in the order the caller supplies, with no
 * sorting. Each of a row's two links starts webactivity and afterwards reports the tap to an
 * optional listener. The list reference is stored as given and replaced through setList.
 */
package com.zenvetec.memilnmmainn.ZENVETECAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetec.memilnmmainn.R;
import com.zenvetec.memilnmmainn.model.DashboardGame;
import com.zenvetec.memilnmmainn.webactivity;

import java.util.List;

/**
 * Each row has two links to webactivity. jodiLink sends "gamename", which opens the jodi page.
 * panelLink sends "gamenames", which opens the pana page.
 */
public class GameResult extends RecyclerView.Adapter<GameResult.UserViewHolder> {

    /**
     * Optional. It is checked for null before each call and notified only after the activity has
     * been started.
     */
    private OnItemClickListener mListener;
    private final Context mCtx;

    private List<DashboardGame> userList;

    public GameResult(Context mCtx, List<DashboardGame> userList) {
        this.mCtx = mCtx;
        this.userList = userList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * type is 1 for the jodi link and 2 for the panel link, and position is the adapter
         * position at the time the row was bound.
         */
        void onViewClick(int position, String gameName, int type);
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.chart_new, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, @SuppressLint("RecyclerView") int position) {
        DashboardGame data = userList.get(position);

        holder.gameName.setText(data.getGame_name());
        // The lambda captures position and data from this bind, so the listener receives those
        // values even if the list changes before the tap.
        holder.jodiLink.setOnClickListener(v -> {
            Intent intent = new Intent(mCtx, webactivity.class);
            intent.putExtra("gamename", data.getGame_name());
            // FLAG_ACTIVITY_NEW_TASK lets mCtx start the activity even when it is not an Activity
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mCtx.startActivity(intent);
            if (mListener != null) {
                mListener.onViewClick(position, data.getGame_name(), 1);
            }
        });

        holder.panelLink.setOnClickListener(v -> {
            Intent intent = new Intent(mCtx, webactivity.class);
            intent.putExtra("gamenames", data.getGame_name());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mCtx.startActivity(intent);
            if (mListener != null) {
                mListener.onViewClick(position, data.getGame_name(), 2);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports zero rows if no list has been set.
        return userList != null ? userList.size() : 0;
    }

    /**
     * Stores the caller's list without copying it and redraws every row.
     */
    public void setList(List<DashboardGame> userList) {
        this.userList = userList;
        notifyDataSetChanged();
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {

        TextView gameName, jodiLink, panelLink;

        public UserViewHolder(View itemView) {
            super(itemView);
            gameName = itemView.findViewById(R.id.gamename);
            jodiLink = itemView.findViewById(R.id.jodis);
            panelLink = itemView.findViewById(R.id.panels);
        }
    }
}
