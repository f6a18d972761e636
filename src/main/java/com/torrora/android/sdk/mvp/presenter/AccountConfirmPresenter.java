package com.torrora.android.sdk.mvp.presenter;

import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.net.SdkHttp;

import org.json.JSONObject;

/**
 * Asks the account server to delete the logged-in account ("trash") or every account of this
 * device ("trashAll"); the answer reaches the view on the main thread.
 */
public class AccountConfirmPresenter {

    public interface AccountConfirmView {
        void onTrashAccountSuccess();

        void onTrashAccountFail(String msg);
    }

    private final AccountConfirmView view;

    public AccountConfirmPresenter(AccountConfirmView view) {
        this.view = view;
    }

    public void trashAccount() {
        send("trash", false);
    }

    public void trashAllAccounts() {
        send("trashAll", true);
    }

    private void send(String name, boolean withDevice) {
        QGUserData user = QuickGameManager.getInstance().getUser();
        if (user == null) {
            view.onTrashAccountFail("not logged in");
            return;
        }
        String deviceId = withDevice ? QuickGameManager.getInstance().getDeviceId(null) : null;
        SdkHttp.post(name, SdkHttp.body("token", user.getToken(), "deviceId", deviceId), new SdkHttp.Result() {
            @Override
            public void onSuccess(JSONObject data) {
                view.onTrashAccountSuccess();
            }

            @Override
            public void onError(String msg) {
                view.onTrashAccountFail(msg);
            }
        });
    }
}
