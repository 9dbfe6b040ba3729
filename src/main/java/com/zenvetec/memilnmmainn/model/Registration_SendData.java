/*
 * Request body that the registration call sends; Gson writes each private field under its own
 * name.
 */
package com.zenvetec.memilnmmainn.model;

/**
 * The sign-up request body; field names are the JSON names.
 */
public class Registration_SendData {
    /**
     * Final and set only in the constructor. Gson by default drops null fields from the JSON, so a
     * null argument sends no key at all.
     */
    private final String name, mobile, email, refer, password, subdomain, otp, fcm_token;

    public Registration_SendData(String name, String mobile, String email, String refer, String password,
                                 String subdomain, String otp, String fcm_token) {
        this.name = name;
        this.mobile = mobile;
        this.email = email;
        this.refer = refer;
        this.password = password;
        this.subdomain = subdomain;
        this.otp = otp;
        this.fcm_token = fcm_token;
    }
}
