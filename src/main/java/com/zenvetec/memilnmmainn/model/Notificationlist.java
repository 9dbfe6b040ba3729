/*
 * One notification as Gson reads it from the reply's list; NotificationssAdapter puts each getter
 * into a row.
 */
package com.zenvetec.memilnmmainn.model;

public class Notificationlist {
    private String title;
    private String message;
    private String date;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }
}
