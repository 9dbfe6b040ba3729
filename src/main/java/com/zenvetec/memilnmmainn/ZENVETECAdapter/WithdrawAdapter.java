/*
 * Lists withdrawal requests with remark, date and time, the amount prefixed by "- ", and the
 * payout mode. The item's status picks the colour of the amount and of the div strip: "success",
 * "pending" and every other non-empty status each get their own colour. The mode label and its
 * background are set the same way in all three cases.
 */
package com.zenvetec.memilnmmainn.ZENVETECAdapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvetec.memilnmmainn.R;
import com.zenvetec.memilnmmainn.api.api;
import com.zenvetec.memilnmmainn.model.PaymentResponseData;

import java.util.List;

public class WithdrawAdapter extends RecyclerView.Adapter<WithdrawAdapter.UserViewHolder> {

    private api api;
    private Context mCtx;
    private List<PaymentResponseData> userList;
    private WithdrawAdapter.OnItemClickListener mListener;

    public interface OnItemClickListener{
        void onViewClick(int position,String para,int first);
    }

    /**
     * Replaces the list and redraws all rows; the list must be non-null, since getItemCount calls
     * size on it directly.
     */
    public void set_list(List<PaymentResponseData> userList) {
        this.userList = userList;
        notifyDataSetChanged();
    }

    public WithdrawAdapter(Context mCtx, List<PaymentResponseData> userList) {
        this.mCtx = mCtx;
        this.userList = userList;
    }

    public void setOnItemClickListener(WithdrawAdapter.OnItemClickListener listener){
        mListener = listener;
    }

    @Override
    public WithdrawAdapter.UserViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new UserViewHolder(LayoutInflater.from(mCtx).inflate(R.layout.withdraw_data, viewGroup, false), mListener);
    }


    @Override
    public void onBindViewHolder(final WithdrawAdapter.UserViewHolder holder, int position) {
       final PaymentResponseData user = userList.get(position);
       holder.TextRemark.setText(user.getRemark());
        holder.TextDate.setText(user.getDate()+" , "+user.getTime());
        // The amount is shown as given with "- " in front, so "250" becomes "- 250".
        holder.TextAmount.setText("- "+user.getAmount());


        // A null or empty status leaves the mode label, its background and both colours untouched.
        // Status checks are case-sensitive, so "Success" falls into the last branch.
        if (TextUtils.isEmpty(user.getStatus()))
        {

        }
        else  if (user.getStatus().equals("success"))
        {
            holder.Texttype.setBackgroundResource(R.drawable.button_background);
            holder.Texttype.setText(user.getMode());
            holder.div.setBackgroundColor(Color.parseColor("#E10600"));
            holder.TextAmount.setTextColor(Color.parseColor("#E10600"));
        }
        else  if (user.getStatus().equals("pending"))
        {
            holder.Texttype.setBackgroundResource(R.drawable.button_background);
            holder.Texttype.setText(user.getMode());
            holder.div.setBackgroundColor(Color.parseColor("#F6D896"));
            holder.TextAmount.setTextColor(Color.parseColor("#F6D896"));
        }
        else
        {
            holder.Texttype.setBackgroundResource(R.drawable.button_background);
            holder.Texttype.setText(user.getMode());
            holder.div.setBackgroundColor(Color.parseColor("#EA3333"));
            holder.TextAmount.setTextColor(Color.parseColor("#EA3333"));
        }


    }



    @Override
    public int getItemCount() {

        return userList.size();
    }
    class UserViewHolder extends RecyclerView.ViewHolder {
        /**
         * div is a TextView whose only job here is to show a coloured strip.
         */
        TextView TextRemark,TextDate,Texttype,TextAmount,div;


        public UserViewHolder(View itemView,WithdrawAdapter.OnItemClickListener listener) {
            super(itemView);

            TextRemark = itemView.findViewById(R.id.remark);
            TextDate = itemView.findViewById(R.id.date);
            Texttype = itemView.findViewById(R.id.type);
            TextAmount = itemView.findViewById(R.id.amount);
            div = itemView.findViewById(R.id.div);
        }
    }



    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, so holders are reused only for the same row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
