/*
 * Connects an AppActivity to the QuickGameManager SDK singleton. The constructor hands the
 * activity to the SDK, and init() registers the callbacks for init, login, logout, account binding
 * and Firebase messages. Later calls (login, logout, recharge, submitRoleData and the float view)
 * pass straight to the SDK. Init, login and logout results come back to the game through SdkBridge
 * as an SdkCode plus a string, while payment, bind and push outcomes are only logged. recharge and
 * submitRoleData unpack a JSON string into SDK order and role objects, and submitRoleData also
 * sends analytics events to AppsFlyer and Firebase.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.appsflyer.AppsFlyerLib;
import com.fensaria.xj.R;
import com.google.firebase.messaging.RemoteMessage;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.firebase.HWFirebaseCallback;
import com.torrora.android.sdk.model.QGUserHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// sdk 管理类, 主要做sdk 与 活动的托管, 并调用 sdk 的生命周期函数

public class SdkManager {

    /**
     * Log tag used by most log calls in this class; the bind and Firebase callbacks use their own
     * tags, "mainActivity" and "quickgame".
     */
    public static String TAG = "cocos2dx";

    /**
     * Used for the SDK's onCreate, the Firebase message callback, the Firebase manager and the
     * AppsFlyer context; every other SDK call uses the static AppActivity.s_appActiviy instead.
     */
    private AppActivity      m_appActivity = null;
    private Bundle           m_savedInstanceState = null;

    private long            m_startTime = 0;

    /**
     * Set to true only inside onInitFinished on success and never reset; boInit() reports it and
     * onResume() checks it.
     */
    private boolean         m_isInit = false;
    private boolean         m_isLoging = false;
    private boolean         m_isLogined = false;

    /**
     * Read from resources through the static AppActivity.s_appActiviy when the object is built, so
     * that static must already be set before an SdkManager is created. The value is passed to the
     * SDK init as the product code.
     */
    private String m_product_code = AppActivity.s_appActiviy.getString(R.string.product_id);






    /**
     * Status sent to SdkBridge with each result, where kNone marks success and the other codes
     * name the step that failed.
     */
    enum SdkCode
    {
        kNone,
        kInitFailed,
        kLoginFailed,
        kLogoutFailed,
        kRechargeFailed,

        kGetProduct,
    };

    /**
     * onCreate reaches the SDK here, so the SDK has seen the activity before init() is called.
     */
    public SdkManager(AppActivity appActivity, Bundle savedInstanceState)
    {
        m_appActivity = appActivity;
        m_savedInstanceState = savedInstanceState;

        QuickGameManager.getInstance().onCreate(m_appActivity);

    }

    public boolean boInit()
    {
        return m_isInit;
    }

    /**
     * Registration only: m_isInit is set later by the onInitFinished callback, not when this
     * method returns. The login results that login() triggers arrive only through the callback
     * registered here.
     */
    public void init()
    {
        Log.i(TAG, "sdk init");

        /* 初始化SDK */
        QuickGameManager.getInstance().init(
                AppActivity.s_appActiviy,
                m_product_code,
                new QuickGameManager.SDKCallback() {
                    @Override
                    public void onInitFinished(boolean isInitSuc) {
                        if (isInitSuc) {
                            // The flag is set before the bridge is told, so once the game sees
                            // kNone, boInit() returns true and onResume() starts forwarding.
                            m_isInit = true;
                            SdkBridge.sdkInitResult(SdkCode.kNone, "");
                        } else {
                            SdkBridge.sdkInitResult(SdkCode.kInitFailed, "");
                        }
                    }

                    @Override
                    public void onLoginFinished(QGUserData user, QGUserHolder type) {
                        // State code 1 forwards the user to the bridge; any other code is
                        // reported as a failed login.
                        if (type.getStateCode() == 1) {
                            String sdkuid = user.getUid();
                            String token = user.getToken();

                            // The success payload is a JSON object such as
                            // {"sdkuid":"123","token":"abc"}; String.valueOf turns a null uid into
                            // the text "null".
                            JSONObject jObject = new JSONObject();
                            try {
                                jObject.put("sdkuid", String.valueOf(sdkuid));
                                jObject.put("token", token);
                                String info = jObject.toString();
                                SdkBridge.sdkLoginResult(SdkCode.kNone, info);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            SdkBridge.sdkLoginResult(SdkCode.kLoginFailed, "");
                        }
                    }

                    @Override
                    public void onLogout() {
                        // Logout is reported to the bridge with kNone every time this callback
                        // fires; kLogoutFailed is never sent.
                        SdkBridge.sdkLogoutResult(SdkCode.kNone, "");
                    }

                    @Override
                    public void onGooglePlaySub(String originalJson, String pkey, boolean isSandbox, boolean extraFlag) {

                    }

                }
        );

        // 设置绑定回调
        QuickGameManager.getInstance().setUserBindCallback(
                new QuickGameManager.QGUserBindCallback() {
                    @Override
                    public void onBindInfoChanged(String loginType, boolean bindSuc, boolean isTokenValided,
                                                  boolean isUnknownInputAccount, boolean last, boolean scrachesCheaters,
                                                  boolean secondinputAccount) {
                        // Bind and unbind changes are only logged, and nothing reaches SdkBridge.
                        if (bindSuc) {
                            Log.d("mainActivity", "绑定" + "facebook");
                        } else {
                            Log.d("mainActivity", "解绑" + "facebook");
                        }
                    }

                    @Override
                    public void onexitUserCenter() {
                        Log.d("mainActivity", "退出用户中心");
                    }
                }
        );
        // 从firebase 获取消息, 如PushToken
        QuickGameManager.getInstance().setFirbMsgCallback(m_appActivity, new HWFirebaseCallback() {
            @Override
            public void onGetToken(boolean isSuccess, String token) {
                // Token callbacks only log the token; it is not stored or passed to the game.
                Log.d("quickgame", "is success:"+ isSuccess +", token:"+token);
            }

            @Override
            public void onNewToken(String newToken) {
                Log.d("quickgame", "newtoken:"+ newToken);
            }

            @Override
            public void onMessageReceived(RemoteMessage remoteMessage) {
                // Messages without a notification part are ignored; for notifications both the
                // title and the body are logged, each under the "body:" label.
                if (remoteMessage.getNotification() != null) {
                    Log.d(TAG, "body:"+ remoteMessage.getNotification().getTitle());
                    Log.d(TAG, "body:"+ remoteMessage.getNotification().getBody());
                }
            }
        });
    }

    public void login()
    {
        Log.i(TAG, "-----------------------------sdk login-------------------------------------");
        // Nothing is returned here; the outcome arrives through onLoginFinished, so init() has to
        // have run for the game to hear about it.
        QuickGameManager.getInstance().login(AppActivity.s_appActiviy);
    }

    public void loadRoleData(String param) throws JSONException
    {

    }

    public void switchAccount()
    {

    }

    public void logout()
    {
        // Nothing is returned here; only the onLogout callback registered in init() reports to the
        // bridge.
        QuickGameManager.getInstance().logout(AppActivity.s_appActiviy);
    }

    public void exit ()
    {
        Log.i(TAG, "-------------exit-------------");

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        QuickGameManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The param must be a JSON object holding serverId, serverName, roleName, roleId, roleLevel,
     * price, extra, productName, orderId, productId and vip. A missing key or a non-numeric int
     * field throws JSONException before any SDK call is made.
     */
    public void recharge(String param) throws JSONException {
        Log.i(TAG, param);
        JSONObject jObject = new JSONObject(param);
        String  serverId = jObject.getString("serverId");
        String  serverName = jObject.getString("serverName");
        String roleName = jObject.getString("roleName");
        String roleId = jObject.getString("roleId");
        int roleLevel = jObject.getInt("roleLevel");

        int price = jObject.getInt("price");
        String  extra = jObject.getString("extra");
        String  productName = jObject.getString("productName");
        String  orderId = jObject.getString("orderId");
        String  productId = jObject.getString("productId");
        int vip = jObject.getInt("vip");

        QGOrderInfo orderInfo = new QGOrderInfo();
        orderInfo.setOrderSubject(productName); // 商品名
        orderInfo.setProductOrderId(orderId); // 游戏订单号
        orderInfo.setExtrasParams(extra); // 扩展参数
        orderInfo.setGoodsId(productId); // 商品id
        // The integer price is divided by 100 as a float, so 499 becomes 4.99, and USD is set as
        // the suggested currency.
        orderInfo.setAmount(price / 100.0F); // 价格
        orderInfo.setCallbackURL(""); // 游戏回调地址
        orderInfo.setSuggestCurrency("USD"); // 货币类型
        orderInfo.setSkuType("inapp");

        QGRoleInfo roleInfo = new QGRoleInfo();
        roleInfo.setRoleId(roleId); // 角色id
        roleInfo.setRoleName(roleName); // 角色名
        // Level and VIP are read as ints, but the SDK role object takes strings, so they are
        // converted here.
        roleInfo.setRoleLevel(String.valueOf(roleLevel)); // 角色等级
        roleInfo.setServerId(serverId); // 服务器id
        roleInfo.setServerName(serverName); // 服务器名称
        roleInfo.setVipLevel(String.valueOf(vip)); // vip等级

        // The success, failure and cancel callbacks only log; no payment result is sent to
        // SdkBridge.
        QuickGameManager.getInstance().pay(
                AppActivity.s_appActiviy, orderInfo, roleInfo,
                new QuickGameManager.QGPaymentCallback() {
                    @Override
                    public void onPaySuccess(String order, String sku, String extrasParams, String type) {
                        Log.i(TAG, "pay success, orderId = " + order + ", orderNo = " + sku + ",extra = " + extrasParams);
                    }

                    @Override
                    public void onPayFailed(String order, String sku, String type) {
                        Log.i(TAG, "pay failed, orderId = " + order + ", orderNo = " + sku + ",error = " + type);
                    }

                    @Override
                    public void onPayCancel(String order, String sku, String type) {
                        Log.i(TAG, "pay cancel, orderId = " + order + ", orderNo = " + sku + ",error = " + type);
                    }
                }
        );

    }


    public void getProductItems()
    {
        // Always reports code 0 with the empty JSON object "{}" to the bridge, without asking the
        // SDK for products.
        String info = "{}";
        SdkBridge.nativeSdkGetProductResult(0, info);
    }

    public static void showRewardedVideo(String type, int sessionCount)
    {
    }

    /**
     * Every key, including diamond, guildName and guildId, is read before the event is looked at,
     * so a missing key throws JSONException for any event. The roleInfo object built here is then
     * used by the event branches and the final submitRoleInfo.
     */
    public void submitRoleData(String param) throws JSONException {
        Log.i(TAG, param);
        JSONObject jObject = new JSONObject(param);
        String event = jObject.getString("event");
        String  serverId = jObject.getString("serverId");
        String  serverName = jObject.getString("serverName");
        String roleName = jObject.getString("roleName");
        String roleId = jObject.getString("roleId");
        int roleLevel = jObject.getInt("roleLevel");
        int diamond = jObject.getInt("diamond");
        String guildName = jObject.getString("guildName");
        String guildId = jObject.getString("guildId");
        int vip = jObject.getInt("vip");

        QGRoleInfo roleInfo = new QGRoleInfo();
        roleInfo.setRoleId(roleId); // 角色id
        roleInfo.setRoleLevel(String.valueOf(roleLevel)); // 角色等级
        roleInfo.setRoleName(roleName); // 角色名称
        roleInfo.setServerId(serverId); // 服务器id
        roleInfo.setServerName(serverName); // 服务器名称
        roleInfo.setVipLevel(String.valueOf(vip)); // vip等级
        roleInfo.setRoleBalance(String.valueOf(diamond)); // 当前钻石
        roleInfo.setRolePartyName(guildName);

        // Role creation passes true to updateRoleInfo; level-up, enter-server and enter-game pass
        // false. Events matching no branch skip straight to submitRoleInfo.
        if (event.equals("0401-create_role") ) {
            QuickGameManager.getInstance().updateRoleInfo(true, roleInfo);

            Map<String, Object> eventValues = new HashMap<String, Object>();
            eventValues.put("af_role_id", roleId);

            AppsFlyerLib.getInstance().logEvent(m_appActivity.getApplicationContext(), "af_create_role", eventValues);
        } else if (event.equals("042-player_level_up"))  {
            QuickGameManager.getInstance().updateRoleInfo(false, roleInfo);

            // Level-ups also log a Firebase level event with the role name and its new level.
            QuickGameManager.getInstance().getFirebaseManager(m_appActivity).logLevelEvent(roleName , roleLevel);
        } else if (event.equals("040-enter_server") ) {
            QuickGameManager.getInstance().updateRoleInfo(false, roleInfo);
        } else if (event.equals("041-enter_game"))  {
            QuickGameManager.getInstance().updateRoleInfo(false, roleInfo);
        } else if (event.equals("500-third-sdk-pay"))  {
            // For this event, "extra" is itself a JSON string holding orderId, price, productName
            // and productId. The price is divided by 100 as in recharge, so 499 is logged as
            // af_revenue 4.99 USD.
            String extra = jObject.getString("extra");
            JSONObject extra_jObject = new JSONObject(extra);
            String  orderId = extra_jObject.getString("orderId");
            int price = extra_jObject.getInt("price");
            String  productName = extra_jObject.getString("productName");
            String  productId = extra_jObject.getString("productId");

            Map<String, Object> eventValues = new HashMap<String, Object>();
            eventValues.put("af_order_id", orderId);
            eventValues.put("af_revenue", price / 100.0F);
            eventValues.put("af_content_type", productName);
            eventValues.put("af_content_id", productId);
            eventValues.put("af_currency", "USD");

            AppsFlyerLib.getInstance().logEvent(m_appActivity.getApplicationContext(), "af_purchase", eventValues);
            // 支付事件只上报统计, 不提交角色信息
            return;

        } else if (event. equals("051-finished-new-player") ) {
            // 教程相关
            AppsFlyerLib.getInstance().logEvent(m_appActivity.getApplicationContext(), "af_tutorial_completion", null);

            QuickGameManager.getInstance().getFirebaseManager(m_appActivity).logCompleteTutorialEvent();
        }

        // The uid stays "" when getUser throws or returns null, because the NullPointerException
        // from getUid is caught as well. The role info is still submitted either way.
        String sdkuid = "";
        try
        {
            QGUserData  user = QuickGameManager.getInstance().getUser();
            sdkuid = user.getUid();
        }
        catch(Exception e)
        {
            Log.e(TAG, e.toString());
        }

        QuickGameManager.getInstance().submitRoleInfo(sdkuid, roleInfo);

    }

    public void onBackPressed(){}

    public void onConfigurationChanged(Configuration newConfig){}

    public void onNewIntent(Intent intent){}

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
        // Permission results are passed on so the SDK can react to requests it started.
        QuickGameManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onWindowFocusChanged(boolean hasFocus){}

    public void onStart(){
        QuickGameManager.getInstance().onStart(AppActivity.s_appActiviy);
    }

    public void onResume(){
        // Only onResume waits for a successful init; onStart, onPause, onStop and onDestroy
        // forward unconditionally.
        if (m_isInit) {
            QuickGameManager.getInstance().onResume(AppActivity.s_appActiviy);
        }
    }


    public void onPause(){
        QuickGameManager.getInstance().onPause(AppActivity.s_appActiviy);
    }

    public void onStop(){
        QuickGameManager.getInstance().onStop(AppActivity.s_appActiviy);
    }

    public void onDestroy(){
        QuickGameManager.getInstance().onDestroy(AppActivity.s_appActiviy);
    }

    public void onSaveInstanceState(Bundle outState){}

    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Never reports a key as handled, so key handling is left to the caller.
        return false;
    }

    public void showFloatView(){
        // Both float-view calls go to the SDK with the static activity and report nothing back.
        QuickGameManager.getInstance().showFloatView(AppActivity.s_appActiviy);
    }

    public void closeFloatView(){
        QuickGameManager.getInstance().closeFloatView(AppActivity.s_appActiviy);
    }
}
