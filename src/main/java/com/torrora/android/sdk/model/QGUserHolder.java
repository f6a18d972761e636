package com.torrora.android.sdk.model;

/**
 * The state a login ends in, handed to SDKCallback.onLoginFinished; 1 means logged in.
 */
public class QGUserHolder {

    private final int stateCode;

    public QGUserHolder(int stateCode) {
        this.stateCode = stateCode;
    }

    public int getStateCode() {
        return stateCode;
    }
}
