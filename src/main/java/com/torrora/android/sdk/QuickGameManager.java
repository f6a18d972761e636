/*
 * Singleton that the game drives. init posts the product code and reports back through the stored
 * SDKCallback. login either resumes a kept token over "tokenLogin" or opens LoginActivity, and a
 * login that reaches loginFinished stores the user and its token through setUser. The token and a
 * per-install device id live in the private "qg_sdk" preferences, reached through prefs, which
 * falls back to the context SDKImpl keeps, so onCreate or init must run before any call made
 * without an activity. Logout goes to SDKImpl, pay to PaymentManager and role reports to the
 * server's "role" endpoint, while floatView holds at most one button, tied to the activity it was
 * shown on.
 */
package com.torrora.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.firebase.FirebaseManager;
import com.torrora.android.sdk.firebase.HWFirebaseCallback;
import com.torrora.android.sdk.manager.SdkDataManager;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.net.SdkHttp;
import com.torrora.android.sdk.payment.PaymentManager;
import com.torrora.android.sdk.user.activity.LoginActivity;
import com.torrora.android.sdk.user.activity.UserCenterActivity;

import org.json.JSONObject;

import java.util.UUID;

/**
 * The SDK's front for the game: init, login, logout, pay, role data, the float view and the
 * lifecycle hooks. Every SDKCallback call runs on the main thread.
 */
public class QuickGameManager {

    private static final String TAG = "QuickGameManager";

    /**
     * One private preferences file holds both keys below.
     */
    private static final String PREFS = "qg_sdk";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_DEVICE_ID = "deviceId";

    /**
     * Created on first use by getInstance and never replaced, so the callbacks, user and float
     * view below last as long as the process.
     */
    private static QuickGameManager instance;

    private String productCode;
    private SDKCallback sdkCallback;
    private QGUserBindCallback userBindCallback;
    private HWFirebaseCallback firbMsgCallback;
    /**
     * The current account: null before login and after setUser(null). setUser copies its token
     * into preferences.
     */
    private QGUserData user;
    /**
     * The one float button, or null. Its context is the activity it was made for, which
     * showFloatView and onDestroy compare against.
     */
    private Button floatView;

    public interface SDKCallback {
        void onInitFinished(boolean isInitSuc);

        void onLoginFinished(QGUserData user, QGUserHolder holder);

        void onLogout();

        void onGooglePlaySub(String originalJson, String pkey, boolean isSandbox, boolean extraFlag);
    }

    public interface QGUserBindCallback {
        void onBindInfoChanged(String loginType, boolean bindSuc, boolean isTokenValided,
                               boolean isUnknownInputAccount, boolean last, boolean scrachesCheaters,
                               boolean secondinputAccount);

        void onexitUserCenter();
    }

    public interface QGPaymentCallback {
        void onPaySuccess(String orderId, String orderNo, String extrasParams, String type);

        void onPayFailed(String orderId, String orderNo, String error);

        void onPayCancel(String orderId, String orderNo, String error);
    }

    /**
     * The second null check inside the lock keeps two threads that both passed the first check
     * from each creating an instance.
     */
    public static QuickGameManager getInstance() {
        if (instance == null) {
            synchronized (QuickGameManager.class) {
                if (instance == null) {
                    instance = new QuickGameManager();
                }
            }
        }
        return instance;
    }

    public void onCreate(Activity activity) {
        // Keeps the application context rather than the activity, so the SDK holds nothing tied to
        // one screen's lifetime.
        SDKImpl.getInstance().setContext(activity.getApplicationContext());
    }

    /**
     * Asks the server for the product's settings; onInitFinished(false) for an unknown product or
     * an unreachable server.
     */
    public void init(Activity activity, String productCode, final SDKCallback callback) {
        SDKImpl.getInstance().setContext(activity.getApplicationContext());
        this.productCode = productCode;
        // Stored before the request, so loginFinished and SDKImpl.logout can reach the game even
        // when init fails.
        this.sdkCallback = callback;
        SdkHttp.post("init", SdkHttp.body("productCode", productCode), new SdkHttp.Result() {
            @Override
            public void onSuccess(JSONObject data) {
                // The settings are stored before onInitFinished(true), so SDKImpl.getSdkConfig can
                // read them from inside that callback onward.
                SdkDataManager.getInstance().setInitData(SdkDataManager.InitData.fromJson(data));
                callback.onInitFinished(true);
            }

            @Override
            public void onError(String msg) {
                Log.w(TAG, "init failed: " + msg);
                callback.onInitFinished(false);
            }
        });
    }

    public String getProductCode() {
        return productCode;
    }

    public SDKCallback getSdkCallback() {
        return sdkCallback;
    }

    public void setUserBindCallback(QGUserBindCallback callback) {
        this.userBindCallback = callback;
    }

    public QGUserBindCallback getUserBindCallback() {
        return userBindCallback;
    }

    public void setFirbMsgCallback(Activity activity, HWFirebaseCallback callback) {
        // Kept for HWFirebaseMessagingService, and also given the answer to the token request made
        // right after.
        this.firbMsgCallback = callback;
        FirebaseManager.requestToken(callback);
    }

    public HWFirebaseCallback getFirbMsgCallback() {
        return firbMsgCallback;
    }

    public FirebaseManager getFirebaseManager(Activity activity) {
        // A new FirebaseManager on every call; nothing is cached here.
        return new FirebaseManager(activity);
    }

    /**
     * Logs straight in with the kept session when the server still accepts its token; otherwise
     * opens the login screen.
     */
    public void login(final Activity activity) {
        String token = prefs(activity).getString(KEY_TOKEN, null);
        // No kept token means no login on this install yet, or a logout since, so the login screen
        // opens without asking the server.
        if (token == null) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        SdkHttp.post("tokenLogin", SdkHttp.body("token", token), new SdkHttp.Result() {
            @Override
            public void onSuccess(JSONObject data) {
                // An accepted token returns the full user, which goes through loginFinished like
                // any other login and so has its token stored again.
                loginFinished(QGUserData.fromJson(data));
            }

            @Override
            public void onError(String msg) {
                Log.i(TAG, "kept session refused: " + msg);
                // A refused token and a network error both end here and show the login screen.
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }
        });
    }

    /**
     * Where every successful login ends: the session is kept and the game told.
     */
    public void loginFinished(QGUserData user) {
        setUser(user);
        // Without init there is no callback, so the user is stored but the game is not told.
        if (sdkCallback != null) {
            sdkCallback.onLoginFinished(user, new QGUserHolder(1));
        }
    }

    public void logout(Activity activity) {
        SDKImpl.getInstance().logout(activity);
    }

    public QGUserData getUser() {
        return user;
    }

    /**
     * Replaces the current account and its kept token; null forgets both.
     */
    public void setUser(QGUserData user) {
        this.user = user;
        // prefs(null) reads through SDKImpl's context, so setUser needs onCreate or init to have
        // run first.
        SharedPreferences.Editor editor = prefs(null).edit();
        if (user == null) {
            editor.remove(KEY_TOKEN);
        } else {
            editor.putString(KEY_TOKEN, user.getToken());
        }
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a following read already sees the new token.
        editor.apply();
    }

    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGPaymentCallback callback) {
        PaymentManager.getInstance().pay(activity, orderInfo, roleInfo, callback);
    }

    public void updateRoleInfo(boolean isCreate, QGRoleInfo roleInfo) {
        // Without a logged-in user, sendRole sends "" as the uid and also as the token.
        sendRole(user != null ? user.getUid() : "", isCreate, roleInfo);
    }

    public void submitRoleInfo(String uid, QGRoleInfo roleInfo) {
        // The caller picks the uid here, and isCreate is always false.
        sendRole(uid, false, roleInfo);
    }

    private void sendRole(String uid, boolean isCreate, QGRoleInfo role) {
        // SdkHttp.body takes alternating names and values. role must not be null, since every
        // field is read from it, and the strings are sent as QGRoleInfo holds them.
        JSONObject body = SdkHttp.body("token", user != null ? user.getToken() : "", "uid", uid,
                "isCreate", isCreate, "roleId", role.getRoleId(), "roleName", role.getRoleName(),
                "roleLevel", role.getRoleLevel(), "serverId", role.getServerId(),
                "serverName", role.getServerName(), "vipLevel", role.getVipLevel(),
                "roleBalance", role.getRoleBalance(), "rolePartyName", role.getRolePartyName());
        SdkHttp.post("role", body, new SdkHttp.Result() {
            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onError(String msg) {
                Log.w(TAG, "role not sent: " + msg);
            }
        });
    }

    /**
     * One id for this install, kept on the device; activity may be null once the SDK has a
     * context.
     */
    public String getDeviceId(Activity activity) {
        SharedPreferences preferences = prefs(activity);
        String deviceId = preferences.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            // A random UUID is made on the first call and stored, so every later call returns the
            // same id until the app's data is cleared.
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    private SharedPreferences prefs(Context context) {
        // A null context falls back to the kept application context; both paths open the same
        // file, since preferences belong to the application.
        if (context == null) {
            context = SDKImpl.getInstance().getContext();
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A button with "Account" on it over the activity's content; it opens the user center.
     */
    public void showFloatView(final Activity activity) {
        // Already showing on this activity, so nothing is done and repeated calls do not stack
        // buttons.
        if (floatView != null && floatView.getContext() == activity) {
            return;
        }
        // A button still on another activity is removed first, so only one exists at a time.
        closeFloatView(activity);
        floatView = new Button(activity);
        floatView.setText(R.string.qg_float_account);
        // The click listener captures this activity, which is one more reason the button is
        // dropped when the activity is destroyed.
        floatView.setOnClickListener(v -> activity.startActivity(new Intent(activity, UserCenterActivity.class)));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view is a FrameLayout, so this gravity pins the button to the top-left
        // corner, or the top-right under a right-to-left layout.
        content.addView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    /**
     * Removes the float view wherever it is; the activity given need not be the one holding it.
     */
    public void closeFloatView(Activity activity) {
        if (floatView != null) {
            // The parent is looked up from the button itself, so removal works from any activity;
            // a button that was never attached is simply forgotten.
            ViewGroup parent = (ViewGroup) floatView.getParent();
            if (parent != null) {
                parent.removeView(floatView);
            }
            floatView = null;
        }
    }

    /**
     * The lifecycle hooks the game forwards, from here through onStop, do nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    /**
     * Drops the float view with the activity that holds it.
     */
    public void onDestroy(Activity activity) {
        // Only the activity that owns the button clears it; destroying any other activity leaves
        // it on screen.
        if (floatView != null && floatView.getContext() == activity) {
            closeFloatView(activity);
        }
    }
}
