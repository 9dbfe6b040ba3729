/*
 * Lists wallet transactions as rows with remark, date and time, and amount. onBindViewHolder picks
 * wording and colour from the item's type: "received" gets the credit wording and colour, and any
 * other non-empty type gets the debit wording and colour. set_list replaces the list wholesale and
 * redraws every row.
 */
package com.zenvetec.memilnmmainn.ZENVETECAdapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvetec.memilnmmainn.R;
import com.zenvetec.memilnmmainn.api.api;
import com.zenvetec.memilnmmainn.model.PaymentResponseData;

import java.util.List;

public class WalletHistoryAdapter extends RecyclerView.Adapter<WalletHistoryAdapter.UserViewHolder> {

    private api api;
    private Context mCtx;
    private List<PaymentResponseData> userList;
    private WalletHistoryAdapter.OnItemClickListener mListener;

    public interface OnItemClickListener{
        void onViewClick(int position,String para,int first);
    }

    /**
     * The list must not be null, because getItemCount calls size on it directly and
     * onBindViewHolder indexes into it.
     */
    public void set_list(List<PaymentResponseData> userList) {
        this.userList = userList;
        notifyDataSetChanged();
    }

    public WalletHistoryAdapter(Context mCtx, List<PaymentResponseData> userList) {
        this.mCtx = mCtx;
        this.userList = userList;
    }

    public void setOnItemClickListener(WalletHistoryAdapter.OnItemClickListener listener){
        mListener = listener;
    }

    @Override
    public WalletHistoryAdapter.UserViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new UserViewHolder(LayoutInflater.from(mCtx).inflate(R.layout.wallet_data, viewGroup, false), mListener);
    }


    @Override
    public void onBindViewHolder(final WalletHistoryAdapter.UserViewHolder holder, int position) {
       final PaymentResponseData user = userList.get(position);
       holder.TextRemark.setText(user.getRemark());
       // Plain string joining turns a null date or time into the text "null".
       holder.TextDate.setText(user.getDate()+" , "+user.getTime());

       // A null or empty type leaves both amount texts and the colour strip as the layout defines
       // them. The check is case-sensitive, so only exactly "received" counts as credit. An amount
       // of "500" shows "Credit 500.00", while every other type shows "Debit 500.00". Both amount
       // views always show the same amount value.
       if (TextUtils.isEmpty(user.getType()))
         {

         }
         else  if (user.getType().equals("received"))
       {
           Log.d("bbbbbbbbbb", "Aaaa"+user.getAmount());
           holder.TextAmount.setText("Current Balance : "+user.getAmount());
           holder.TextAmounts.setText("Credit "+user.getAmount()+".00");
           holder.TextAmount.setTextColor(Color.parseColor("#E10600"));
           holder.TextAmounts.setTextColor(Color.parseColor("#E10600"));
           holder.colorStrip.setBackgroundColor(Color.parseColor("#E10600"));
       }
       else
           {
               holder.TextAmount.setText("Current Balance : "+user.getAmount());
               holder.TextAmounts.setText("Debit "+user.getAmount()+".00");
               holder.TextAmount.setTextColor(Color.parseColor("#FF0000"));
               holder.TextAmounts.setTextColor(Color.parseColor("#FF0000"));
               holder.colorStrip.setBackgroundColor(Color.parseColor("#FF0000"));
           }


    }



    @Override
    public int getItemCount() {

        return userList.size();
    }
    class UserViewHolder extends RecyclerView.ViewHolder {
        TextView TextRemark,TextDate,TextAmount,TextAmounts;
        LinearLayout colorStrip;


        public UserViewHolder(View itemView,WalletHistoryAdapter.OnItemClickListener listener) {
            super(itemView);

            TextRemark = itemView.findViewById(R.id.remark);
            TextDate = itemView.findViewById(R.id.date);
            TextAmount = itemView.findViewById(R.id.amount);
            TextAmounts = itemView.findViewById(R.id.amounts);
            colorStrip = itemView.findViewById(R.id.colorrr);
        }
    }



    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, so RecyclerView reuses a holder only for the same row,
     * while onCreateViewHolder always inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
