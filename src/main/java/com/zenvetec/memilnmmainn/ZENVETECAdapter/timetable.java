/*
 * Shows one row per DashboardGame with the game name and its two time values, time1 and time2.
 * Each holder wires a row click to the listener that existed when the holder was created. The
 * click passes the adapter position and the name currently shown in the row.
 */
package com.zenvetec.memilnmmainn.ZENVETECAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvetec.memilnmmainn.R;
import com.zenvetec.memilnmmainn.model.DashboardGame;

import java.util.List;

public class timetable extends RecyclerView.Adapter<timetable.UserViewHolder> {

    private  final Context mCtx;
    private List<DashboardGame> userList;
    private OnItemClickListener mListener;


    /**
     * The list must be non-null, because getItemCount and onBindViewHolder use it directly.
     */
    public void set_list(List<DashboardGame> userList) {
        this.userList = userList;
        notifyDataSetChanged();
    }
    public interface OnItemClickListener{
        void onViewClick(int position,String para,int first);
    }
    public timetable(Context mCtx, List<DashboardGame> userList){
        this.mCtx = mCtx;
        this.userList = userList;
    }
    /**
     * Holders copy the listener when they are created, so call this before rows are first laid
     * out. Holders built earlier keep the old listener, which may be null.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }
    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view= LayoutInflater.from(mCtx).inflate(R.layout.timetableshow,viewGroup,false);
        return new UserViewHolder(view,mListener);
    }


    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        DashboardGame user = userList.get(position);

        holder.gameName.setText(user.getGame_name());



        holder.time1.setText(user.getTime1());
        holder.time2.setText(user.getTime2());




    }

    @Override
    public int getItemCount() {

        return userList.size();
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {

        TextView gameName,time1,time2;

        public UserViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);

            gameName = itemView.findViewById(R.id.gamename);
            time1 = itemView.findViewById(R.id.jodis);
            time2 = itemView.findViewById(R.id.panels);

            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // getAdapterPosition returns NO_POSITION while a row is being removed or a
                    // data change is not yet laid out, so such clicks are ignored. The position
                    // goes in as both the first and third argument.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onViewClick(position, gameName.getText().toString(), position);
                    }
                }
            });


        }
    }
}
