/*
 * Plain holder that Gson fills by matching JSON keys to field names, for the market lists and the
 * timetable to read.
 */
package com.zenvetec.memilnmmainn.model;

/**
 * One market as the backend lists it; field names are the JSON names.
 */
public class DashboardGame {
    /**
     * A key missing from the JSON leaves its field null, as with a closed market sent without
     * close_time, so every getter here can return null.
     */
    private String game_name, prev_result, today_result, time1, time2, market_status, open_time, close_time, result;

    public String getGame_name() {
        return game_name;
    }

    public String getPrev_result() {
        return prev_result;
    }

    public String getToday_result() {
        return today_result;
    }

    public String getTime1() {
        return time1;
    }

    public String getTime2() {
        return time2;
    }

    public String getMarket_status() {
        return market_status;
    }

    public String getOpen_time() {
        return open_time;
    }

    public String getClose_time() {
        return close_time;
    }

    public String getResult() {
        return result;
    }
}
