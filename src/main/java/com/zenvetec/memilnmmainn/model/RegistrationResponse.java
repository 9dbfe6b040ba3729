/*
 * Reply type that both registration.php and notifications.php decode into: status, message, a
 * token and the notification list. Keys that the reply leaves out stay false or null.
 */
package com.zenvetec.memilnmmainn.model;

import java.util.List;

public class RegistrationResponse {
    private boolean status;
    private String message;
    private String token;
    private List<Notificationlist> list;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public List<Notificationlist> getList() {
        return list;
    }
}
