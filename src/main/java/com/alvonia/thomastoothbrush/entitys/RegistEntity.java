package com.alvonia.thomastoothbrush.entitys;

/**
 * Gson reads it from the "result" of the register request.
 */
public class RegistEntity {

    private String user_id;
    private String userName;
    private String password;
    private String qrCode;

    public String getUser_id() {
        return user_id;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getQrCode() {
        return qrCode;
    }
}
