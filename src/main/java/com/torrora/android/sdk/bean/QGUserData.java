package com.torrora.android.sdk.bean;

import org.json.JSONObject;

/**
 * The logged-in account as the SDK server returns it: {uid, displayUid, token, isGuest, email}.
 */
public class QGUserData {

    private final String uid;
    private final String displayUid;
    private final String token;
    private final boolean guest;
    private final String email;

    private QGUserData(String uid, String displayUid, String token, boolean guest, String email) {
        this.uid = uid;
        this.displayUid = displayUid;
        this.token = token;
        this.guest = guest;
        this.email = email;
    }

    /**
     * Reads a server user object; a missing or null email becomes "".
     */
    public static QGUserData fromJson(JSONObject user) {
        return new QGUserData(user.optString("uid"), user.optString("displayUid"),
                user.optString("token"), user.optBoolean("isGuest"),
                user.isNull("email") ? "" : user.optString("email"));
    }

    public String getUid() {
        return uid;
    }

    public String getdisplayUid() {
        return displayUid;
    }

    public String getToken() {
        return token;
    }

    public boolean isGuest() {
        return guest;
    }

    public String getEmail() {
        return email;
    }
}
