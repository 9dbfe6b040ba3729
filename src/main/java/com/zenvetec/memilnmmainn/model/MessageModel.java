/*
 * One chat message; the chat adapter picks its bubble from the sender.
 */
package com.zenvetec.memilnmmainn.model;

public class MessageModel {
    private String message;
    private String sender;

    public String getMessage() {
        return message;
    }

    public String getSender() {
        return sender;
    }
}
