/*
 * Shows one row per starline market from a list of DashboardGame items, with the market name, its
 * result and whether play is open right now. onBindViewHolder asks isMarketOpen to compare the
 * current Asia/Kolkata time with the item's open and close times. That answer drives both the
 * status label and what the play button does. Tapping the chart area opens the chart screen for
 * the market. Tapping play on an open market opens GameStage or NewGameFinal, chosen by the para
 * string given at construction, while on a closed market it only notifies the listener and
 * vibrates.
 */
package com.zenvetec.memilnmmainn.ZENVETECAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvetec.memilnmmainn.GameStage;
import com.zenvetec.memilnmmainn.NewGameFinal;
import com.zenvetec.memilnmmainn.R;
import com.zenvetec.memilnmmainn.MainMarketChartActivity;
import com.zenvetec.memilnmmainn.model.DashboardGame;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StarlineReferal extends RecyclerView.Adapter<StarlineReferal.UserViewHolder> {

    private final Context mCtx;
    /**
     * Set once at construction; the value "1" sends play taps to GameStage, and any other value,
     * null included, sends them to NewGameFinal.
     */
    private final String para;
    private List<DashboardGame> userList;
    /**
     * Called only when play is tapped on a market judged closed; if it is null, that tap just
     * vibrates.
     */
    private OnItemClickListener mListener;

    /**
     * A null list is replaced by an empty one, so the adapter shows zero rows instead of failing
     * in getItemCount or onBindViewHolder.
     */
    public StarlineReferal(Context context, List<DashboardGame> userList, String param) {
        mCtx = context;
        this.userList = userList == null ? new ArrayList<DashboardGame>() : userList;
        para = param;
    }

    public void set_list(List<DashboardGame> userList) {
        this.userList = userList == null ? new ArrayList<DashboardGame>() : userList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.starline_market_item, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final UserViewHolder holder, int position) {
        final DashboardGame user = userList.get(position);

        String marketName = safe(user.getGame_name());

        // The uppercased name goes through formatTime, which leaves it unchanged unless the whole
        // name reads like a clock time. Only the open result box is filled, with "**" for a blank
        // result, and the close box is cleared.
        holder.gameName.setText(formatTime(marketName.toUpperCase(Locale.ENGLISH)));
        holder.resultOpen.setText(emptyResult(user.getResult()));
        holder.resultClose.setText("");

        // Evaluated once per bind, and the play lambda captures it, so a row keeps its open or
        // closed behaviour until it is bound again, even after the clock passes the close time.
        boolean isOpen = isMarketOpen(
                user.getMarket_status(),
                user.getOpen_time(),
                user.getClose_time()
        );

        if (isOpen) {
            holder.statusText.setText("Market is Running");
            holder.statusText.setTextColor(Color.parseColor("#E10600"));
            holder.playButton.setAlpha(1f);
        } else {
            holder.statusText.setText("Close For Today");
            holder.statusText.setTextColor(Color.parseColor("#FF6B6B"));
            holder.playButton.setAlpha(0.65f);
        }

        holder.chartContainer.setOnClickListener(v -> {
            Intent intent = new Intent(mCtx, MainMarketChartActivity.class);
            intent.putExtra("gamename", user.getGame_name());
            // Needed because mCtx can be any Context, and starting an activity from a non-activity
            // context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mCtx.startActivity(intent);
        });

        holder.playButton.setOnClickListener(v -> {
            // For a closed market this reports the game name, gives a 100 ms vibration and
            // returns, so no game screen opens.
            if (!isOpen) {
                if (mListener != null) {
                    mListener.onViewClick(user.getGame_name());
                }

                Vibrator vibrator = (Vibrator) mCtx.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(100);
                }
                return;
            }

            // GameStage receives the two times plus para. NewGameFinal receives the same times
            // with fixed extras: "game" set to "1", "disabled" set to "enable", and empty maxtime
            // and gamenamehindi.
            if ("1".equals(para)) {
                Intent intent = new Intent(mCtx, GameStage.class);
                intent.putExtra("gamename", user.getGame_name());
                intent.putExtra("opentime", user.getOpen_time());
                intent.putExtra("closetime", user.getClose_time());
                intent.putExtra("para", para);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mCtx.startActivity(intent);
            } else {
                Intent intent = new Intent(mCtx, NewGameFinal.class);
                intent.putExtra("game", "1");
                intent.putExtra("gamename", user.getGame_name());
                intent.putExtra("opentime", user.getOpen_time());
                intent.putExtra("closetime", user.getClose_time());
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
        return userList == null ? 0 : userList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives every row its own view type, so a holder is reused only for the
     * same position; onCreateViewHolder ignores the type and always inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Null, empty or whitespace-only results become "**"; anything else is trimmed, so " 123 "
     * becomes "123".
     */
    private String emptyResult(String result) {
        if (result == null || result.trim().length() == 0) return "**";
        return result.trim();
    }

    /**
     * Splits a result into open and close parts. With '>' the first two pieces are used, so
     * "12>34" gives 12 and 34. Otherwise any run of characters other than letters, digits and '*'
     * separates pieces, so "123-45-678" gives 123 and 45. A lone four-digit value is halved, so
     * "1234" gives 12 and 34. A box left empty shows "**", so ">5" gives ** and 5.
     */
    private void bindResultBoxes(UserViewHolder holder, String result) {
        String safeResult = safe(result).trim();

        String open = safeResult;
        String close = "**";

        if (safeResult.contains(">")) {
            String[] resultParts = safeResult.split(">");
            if (resultParts.length >= 2) {
                open = resultParts[0].trim();
                close = resultParts[1].trim();
            }
        } else {
            String[] partsArray = safeResult.split("[^A-Za-z0-9*]+", -1);
            List<String> parts = new ArrayList<>();

            for (String part : partsArray) {
                if (part != null && part.trim().length() > 0) {
                    parts.add(part.trim());
                }
            }

            if (parts.size() >= 2) {
                open = parts.get(0);
                close = parts.get(1);
            } else if (safeResult.length() == 4 && safeResult.matches("\\d{4}")) {
                open = safeResult.substring(0, 2);
                close = safeResult.substring(2, 4);
            } else if (safeResult.length() == 2) {
                open = safeResult;
                close = "**";
            } else if (safeResult.equals("**")) {
                open = "**";
                close = "**";
            }
        }

        if (open.length() == 0) open = "**";
        if (close.length() == 0) close = "**";

        holder.resultOpen.setText(open);
        holder.resultClose.setText(close);
    }

    private String formatTimeRange(String openTime, String closeTime) {
        String open = safe(openTime);
        String close = safe(closeTime);

        // Only when both times are blank is the placeholder used; otherwise a blank side becomes
        // an empty string beside the separator.
        if (open.length() == 0 && close.length() == 0) return "--:-- | --:--";

        return formatTime(open) + " | " + formatTime(close);
    }

    /**
     * Converts hour and minute, separated by ':' or a space, into "hh:mm AM/PM". "18:45" becomes
     * "06:45 PM" and "00:10" becomes "12:10 AM". If AM or PM is already present the hour is kept,
     * so "9:05 pm" becomes "09:05 PM". Non-matching text, or an hour above 23 or a minute above
     * 59, comes back trimmed and otherwise unchanged.
     */
    private String formatTime(String value) {
        String time = safe(value).trim();
        time = time.replaceAll("(?i)\\b(AM|PM)\\b", " $1").trim();

        Matcher matcher =
                Pattern.compile("(?i)^(\\d{1,2})[ :](\\d{2})\\s*(AM|PM)?$").matcher(time);

        if (matcher.matches()) {
            int hour = Integer.parseInt(matcher.group(1));
            int minute = Integer.parseInt(matcher.group(2));

            if (minute <= 59 && hour <= 23) {
                String meridiem = matcher.group(3);

                if (meridiem != null) {
                    return String.format(Locale.ENGLISH, "%02d:%02d %s", hour, minute, meridiem.toUpperCase(Locale.ENGLISH));
                }

                int displayHour = hour % 12;
                if (displayHour == 0) displayHour = 12;

                return String.format(Locale.ENGLISH, "%02d:%02d %s", displayHour, minute, hour >= 12 ? "PM" : "AM");
            }
        }

        return time;
    }

    private boolean isMarketOpen(String marketStatus, String openTime, String closeTime) {
        // Status "0" means closed whatever the times. Times are parsed strictly as HH:mm. If
        // either fails to parse, for example when blank, the market counts as open. Both ends of
        // the window are inclusive.
        if ("0".equals(marketStatus)) return false;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            sdf.setLenient(false);
            TimeZone timeZone = TimeZone.getTimeZone("Asia/Kolkata");
            sdf.setTimeZone(timeZone);

            Date openDate = sdf.parse(safe(openTime));
            Date closeDate = sdf.parse(safe(closeTime));

            if (openDate == null || closeDate == null) return true;

            Calendar now = Calendar.getInstance(timeZone);
            Calendar openCalendar = Calendar.getInstance(timeZone);
            Calendar closeCalendar = Calendar.getInstance(timeZone);

            // A parsed time lies on the epoch date, so only its hour and minute are copied onto
            // today, with seconds and milliseconds zeroed.
            Calendar temp = Calendar.getInstance(timeZone);
            temp.setTime(openDate);
            openCalendar.set(Calendar.HOUR_OF_DAY, temp.get(Calendar.HOUR_OF_DAY));
            openCalendar.set(Calendar.MINUTE, temp.get(Calendar.MINUTE));
            openCalendar.set(Calendar.SECOND, 0);
            openCalendar.set(Calendar.MILLISECOND, 0);

            temp.setTime(closeDate);
            closeCalendar.set(Calendar.HOUR_OF_DAY, temp.get(Calendar.HOUR_OF_DAY));
            closeCalendar.set(Calendar.MINUTE, temp.get(Calendar.MINUTE));
            closeCalendar.set(Calendar.SECOND, 0);
            closeCalendar.set(Calendar.MILLISECOND, 0);

            // Market closes after midnight: move close time to the next day
            if (!closeCalendar.after(openCalendar)) {
                // Take open 22:00 and close 02:00: close moves to 02:00 tomorrow. At 01:00, now is
                // before 22:00, so it moves to 01:00 tomorrow and falls inside the window. At
                // 03:00 it moves to 03:00 tomorrow and falls after close. Equal open and close
                // times also land here and give a 24-hour window.
                closeCalendar.add(Calendar.DAY_OF_MONTH, 1);
                if (now.before(openCalendar)) {
                    now.add(Calendar.DAY_OF_MONTH, 1);
                }
            }

            return !now.before(openCalendar) && !now.after(closeCalendar);
        } catch (ParseException e) {
            return true;
        }
    }

    /**
     * Name substrings are checked in order on the uppercased name, so a name containing both
     * DESAWAR and GALI gets the first branch's image, and unmatched names get that same image.
     */
    private void setMarketLogo(ImageView imageView, String marketName) {
        String name = safe(marketName).toUpperCase(Locale.ENGLISH);

        if (name.contains("DESAWAR") || name.contains("DISAWAR")) {
            imageView.setImageResource(R.drawable.galiideswar);
        } else if (name.contains("GALI")) {
            imageView.setImageResource(R.drawable.galiimg);
        } else if (name.contains("FARIDABAD") || name.contains("GHAZIABAD")) {
            imageView.setImageResource(R.drawable.galidesawar);
        } else {
            imageView.setImageResource(R.drawable.galiideswar);
        }
    }

    private String safe(String value) {
        return value == null ? "" : value;
    }

    public interface OnItemClickListener {
        void onViewClick(String gamename);
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {

        final TextView gameName;
        final TextView resultOpen;
        final TextView resultClose;
        final TextView timeRange;
        final TextView statusText;
        final LinearLayout chartContainer;
        final LinearLayout playButton;
        final ImageView marketLogo;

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
        }
    }
}
