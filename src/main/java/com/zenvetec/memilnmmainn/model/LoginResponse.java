/*
 * Reply to add_fund: a status flag and the message that the screen shows the user.
 */
package com.zenvetec.memilnmmainn.model;

public class LoginResponse {
    private boolean status;
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
