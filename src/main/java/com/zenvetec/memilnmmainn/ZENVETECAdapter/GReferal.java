/*
 * Shows a list of DashboardGame markets, sorted by close time, as rows with a name, two result
 * boxes, a time range and an open or closed play button. The constructor and set_list both pass
 * the incoming list through MarketCloseTimeSorter.byCloseTime, so rows always appear in close-time
 * order. Each bind decides the open state once with OvernightMarketTimeRule.isOpen and uses that
 * flag for the row's button style, status badge and click behaviour. The chart area opens
 * MainMarketChartActivity. The play button opens GameStage when para is "1" and NewGameFinal
 * otherwise, passing the market's name, category, and open and close times as extras.
 */
package com.zenvetec.memilnmmainn.ZENVETECAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetec.memilnmmainn.MainMarketChartActivity;
import com.zenvetec.memilnmmainn.GameStage;
import com.zenvetec.memilnmmainn.NewGameFinal;
import com.zenvetec.memilnmmainn.OvernightMarketTimeRule;
import com.zenvetec.memilnmmainn.R;
import com.zenvetec.memilnmmainn.model.DashboardGame;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GReferal extends RecyclerView.Adapter<GReferal.UserViewHolder> {

    /**
     * Holds the sorted list from MarketCloseTimeSorter, which returns a new list rather than the
     * caller's own.
     */
    private List<DashboardGame> userList;
    private final Context mCtx;
    private OnItemClickListener mListener;
    /**
     * Chooses which screen the play button opens: "1" leads to GameStage and any other value, null
     * included, leads to NewGameFinal.
     */
    private final String para;

    public GReferal(Context mCtx, List<DashboardGame> userList, String para) {
        this.mCtx = mCtx;
        // Sorting in the constructor means the positions handed to onBindViewHolder follow close
        // time, not the order the caller supplied.
        this.userList = MarketCloseTimeSorter.byCloseTime(userList);
        this.para = para;
    }

    public void set_list(List<DashboardGame> userList) {
        // Re-sorts the replacement list and redraws every row, because positions can shift
        // completely after sorting.
        this.userList = MarketCloseTimeSorter.byCloseTime(userList);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onViewClick(String data);
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.greferal, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, @SuppressLint("RecyclerView") int position) {
        DashboardGame data = userList.get(position);

        // safe() turns a null name into "" so toUpperCase cannot throw, and Locale.ENGLISH keeps
        // the uppercasing independent of the device language.
        holder.gameName.setText(safe(data.getGame_name()).toUpperCase(Locale.ENGLISH));

        String previousResult = data.getPrev_result();
        String currentResult = data.getToday_result();
        // The previous result goes in the open box and today's result in the close box, and each
        // shows "**" when it is null or blank.
        holder.resultOpen.setText(emptyResult(previousResult));
        holder.resultClose.setText(emptyResult(currentResult));
        // The displayed range uses time1 and time2, while the open or closed decision below uses
        // open_time and close_time.
        holder.timeRange.setText(formatTimeRange(data.getTime1(), data.getTime2()));
        setMarketLogo(holder.marketLogo, data.getGame_name());

        // Computed once per bind and captured by the play-button lambda, so a tap acts on the
        // state from the last bind rather than the current clock.
        final boolean isOpen = isMarketOpen(data.getMarket_status(), data.getOpen_time(), data.getClose_time());
        // The play text, background, accessibility description, badge text, badge colour and badge
        // background all switch on the same flag, so a row is styled entirely open or entirely
        // closed.
        holder.playText.setText(mCtx.getString(isOpen ? R.string.java_play_arrow : R.string.java_closed));
        holder.playButton.setBackgroundResource(isOpen ? R.drawable.bg_gali_play_button : R.drawable.dsg_play_red);
        holder.playButton.setAlpha(1.0f);
        holder.playButton.setContentDescription(mCtx.getString(isOpen ? R.string.java_play : R.string.java_market_closed));
        holder.statusText.setText(mCtx.getString(isOpen ? R.string.java_open_status : R.string.java_closed_status));
        holder.statusText.setTextColor(Color.parseColor(isOpen ? "#6B282E" : "#C41628"));
        holder.statusText.setBackgroundResource(isOpen ? R.drawable.dsg_status_open : R.drawable.dsg_status_closed);
        holder.chartContainer.setOnClickListener(v -> {
            Intent intent = new Intent(mCtx, MainMarketChartActivity.class);
            intent.putExtra("gamename", data.getGame_name());
            // FLAG_ACTIVITY_NEW_TASK is required by Android when startActivity is called from a
            // Context that is not an Activity, and mCtx may be such a context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mCtx.startActivity(intent);
        });

        holder.playButton.setOnClickListener(v -> {
            // A closed market only shows a toast and starts no screen.
            if (!isOpen) {
                Toast.makeText(mCtx, mCtx.getString(R.string.java_market_closed), Toast.LENGTH_SHORT).show();
                return;
            }
            // Writing "1".equals(para) avoids a NullPointerException when para is null, which then
            // falls through to the NewGameFinal branch.
            if ("1".equals(para)) {
                Intent intent = new Intent(mCtx, GameStage.class);
                intent.putExtra("gamename", data.getGame_name());
                intent.putExtra("market_category", "gali_desawar");
                intent.putExtra("opentime", data.getOpen_time());
                intent.putExtra("closetime", data.getClose_time());
                intent.putExtra("para", para);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mCtx.startActivity(intent);
            } else {
                // NewGameFinal gets fixed values here: game "1", disabled "enable", and empty
                // maxtime and gamenamehindi, in addition to the market data.
                Intent intent = new Intent(mCtx, NewGameFinal.class);
                intent.putExtra("game", "1");
                intent.putExtra("gamename", data.getGame_name());
                intent.putExtra("market_category", "gali_desawar");
                intent.putExtra("opentime", data.getOpen_time());
                intent.putExtra("closetime", data.getClose_time());
                intent.putExtra("disabled", "enable");
                intent.putExtra("maxtime", "");
                intent.putExtra("gamenamehindi", "");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mCtx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports zero rows if userList is null.
        return userList == null ? 0 : userList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Trims before testing, so " 45 " shows as "45" and "   " or null shows as "**".
     */
    private String emptyResult(String value) {
        return value == null || value.trim().length() == 0 ? "**" : value.trim();
    }

    private void bindResultBoxes(@NonNull UserViewHolder holder, String result) {
        String trimmedResult = safe(result).trim();
        String open = trimmedResult;
        String close = "**";

        if (trimmedResult.contains(">")) {
            String[] parts = trimmedResult.split(">");
            if (parts.length >= 2) {
                open = parts[0].trim();
                close = parts[1].trim();
            }
        } else {
            String[] split = trimmedResult.split("[^A-Za-z0-9*]+", -1);
            List<String> parts = new ArrayList<>();
            for (String part : split) {
                if (part != null && part.trim().length() > 0) {
                    parts.add(part.trim());
                }
            }

            if (parts.size() >= 2) {
                open = parts.get(0);
                close = parts.get(1);
            } else if (trimmedResult.length() == 4 && trimmedResult.matches("\\d{4}")) {
                open = trimmedResult.substring(0, 2);
                close = trimmedResult.substring(2, 4);
            } else if (trimmedResult.length() == 2) {
                open = trimmedResult;
                close = "**";
            } else if (trimmedResult.equals("**")) {
                open = "**";
                close = "**";
            }
        }

        holder.resultOpen.setText(open.length() == 0 ? "**" : open);
        holder.resultClose.setText(close.length() == 0 ? "**" : close);
    }

    /**
     * Each side is formatted on its own. Only when both are empty does the full placeholder
     * appear, so ("", "18:30") gives " | 06:30 PM".
     */
    private String formatTimeRange(String openTime, String closeTime) {
        String open = safe(openTime);
        String close = safe(closeTime);
        if (open.length() == 0 && close.length() == 0) {
            return "--:-- | --:--";
        }
        return readableTime(open) + " | " + readableTime(close);
    }

    private String readableTime(String time) {
        String safeTime = safe(time).trim();
        // Accepts a 1–2 digit hour, a colon or single space, two minute digits and an optional
        // case-insensitive AM/PM. Anything else, such as "6.30" or a value with seconds, is
        // returned trimmed but unchanged.
        Matcher matcher = Pattern.compile("(?i)^(\\d{1,2})[ :](\\d{2})\\s*(AM|PM)?$").matcher(safeTime);
        if (matcher.matches()) {
            int hour = Integer.parseInt(matcher.group(1));
            int minute = Integer.parseInt(matcher.group(2));
            // An out-of-range value such as "25:10" is shown exactly as given instead of being
            // converted.
            if (hour > 23 || minute > 59) {
                return safeTime;
            }

            String meridiem = matcher.group(3);
            // When AM or PM is present the hour is kept and only zero-padded, so "9:05 pm" becomes
            // "09:05 PM".
            if (meridiem != null) {
                return String.format(Locale.ENGLISH, "%02d:%02d %s", hour, minute, meridiem.toUpperCase(Locale.ENGLISH));
            }

            // Converts 24-hour input to 12-hour time: "00:15" becomes 12:15 AM, "12:00" becomes
            // 12:00 PM and "18:30" becomes 06:30 PM.
            int hour12 = hour % 12;
            if (hour12 == 0) {
                hour12 = 12;
            }
            String suffix = hour >= 12 ? "PM" : "AM";
            return String.format(Locale.ENGLISH, "%02d:%02d %s", hour12, minute, suffix);
        }
        return safeTime;
    }

    private boolean isMarketOpen(String marketStatus, String openTime, String closeTime) {
        return OvernightMarketTimeRule.isOpen(marketStatus, openTime, closeTime);
    }

    private int parseMinutes(String time) {
        String cleaned = safe(time).trim().replace('.', ':');
        Matcher matcher = Pattern.compile("(?i)^(\\d{1,2})[:\\s](\\d{2})(?:[:\\s]\\d{2})?\\s*(AM|PM)?$").matcher(cleaned);
        if (!matcher.matches()) {
            return -1;
        }
        int hour = Integer.parseInt(matcher.group(1));
        int minute = Integer.parseInt(matcher.group(2));
        String meridiem = matcher.group(3);
        if (minute > 59) {
            return -1;
        }
        if (meridiem != null) {
            if (hour < 1 || hour > 12) {
                return -1;
            }
            hour = (hour % 12) + (meridiem.equalsIgnoreCase("PM") ? 12 : 0);
        } else if (hour > 23) {
            return -1;
        }
        return hour * 60 + minute;
    }

    private void setMarketLogo(ImageView imageView, String gameName) {
        String upper = safe(gameName).toUpperCase(Locale.ENGLISH);
        if (upper.contains("DESAWAR") || upper.contains("DISAWAR")) {
            imageView.setImageResource(R.drawable.sgicon_chart);
        } else if (upper.contains("GALI")) {
            imageView.setImageResource(R.drawable.sgicon_chart);
        } else if (upper.contains("FARIDABAD") || upper.contains("GHAZIABAD")) {
            imageView.setImageResource(R.drawable.sgicon_chart);
        } else {
            imageView.setImageResource(R.drawable.sgicon_chart);
        }
    }

    /**
     * Null-to-empty helper that lets the string methods above work on missing fields without null
     * checks.
     */
    private String safe(String value) {
        return value == null ? "" : value;
    }

    /**
     * Caches the row's child views from R.layout.greferal once, so binding does not repeat
     * findViewById.
     */
    static class UserViewHolder extends RecyclerView.ViewHolder {

        final TextView gameName;
        final TextView resultOpen;
        final TextView resultClose;
        final TextView timeRange;
        final TextView statusText;
        final LinearLayout chartContainer;
        final LinearLayout playButton;
        final ImageView marketLogo;
        final TextView playText;

        UserViewHolder(View itemView) {
            super(itemView);
            gameName = itemView.findViewById(R.id.gamename1);
            resultOpen = itemView.findViewById(R.id.result_open);
            resultClose = itemView.findViewById(R.id.result_close);
            timeRange = itemView.findViewById(R.id.time_range);
            statusText = itemView.findViewById(R.id.availble);
            chartContainer = itemView.findViewById(R.id.chart);
            playButton = itemView.findViewById(R.id.play);
            marketLogo = itemView.findViewById(R.id.market_logo);
            playText = itemView.findViewById(R.id.play_text);
        }
    }
}
