/*
 * Covers the main account flows from the game's side: init with an unknown product, guest login
 * kept across sdkLogin calls until logout, registration with an emailed code, password reset,
 * binding an email in the user center, and role data reaching the server. Each test starts the
 * game with the SDK and drives it through SdkBridge as the scripts would. Answers are read from
 * the native calls that Cocos2dxActivity records, where element 1 is the status, "0" for success,
 * and element 2 is the JSON result. A Button in the activity's content view marks a logged-in
 * session.
 */
package com.torrora.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Game.awaitNative;
import static testsupport.Game.click;
import static testsupport.Game.guestLogin;
import static testsupport.Game.launched;
import static testsupport.Game.server;
import static testsupport.Game.startGameWithSdk;
import static testsupport.Game.type;
import static testsupport.Game.waitFor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.torrora.android.sdk.user.activity.LoginActivity;
import com.torrora.android.sdk.user.activity.UserCenterActivity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.SdkBridge;
import org.cocos2dx.lua.SdkManager;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SdkAccountTest {

    @Test
    public void initReportsKnownAndUnknownProducts() throws Exception {
        AppActivity game = startGameWithSdk();
        // m_product_code is private, so reflection swaps in a code the server doesn't know; init
        // then answers with status "1".
        Field product = SdkManager.class.getDeclaredField("m_product_code");
        product.setAccessible(true);
        product.set(game.getSdk(), "unknown_product");
        Cocos2dxActivity.nativeCalls.clear();
        SdkBridge.sdkInit();
        assertEquals("1", awaitNative("nativeSdkInitResult")[1]);
    }

    @Test
    public void guestLoginIsKeptUntilLogout() throws Exception {
        AppActivity game = startGameWithSdk();
        JSONObject guest = loginResult(guestLogin(game));
        // Guest login adds nothing to the engine's root frame; the float button sits in the
        // content view instead.
        assertEquals(0, game.getRootView().getChildCount());
        assertNotNull(floatView(game));

        Cocos2dxActivity.nativeCalls.clear();
        SdkBridge.sdkLogin();
        JSONObject kept = loginResult(awaitNative("nativeSdkLoginResult"));
        // A second sdkLogin while logged in answers with the same account and starts no login
        // screen.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(guest.getString("sdkuid"), kept.getString("sdkuid"));

        SdkBridge.sdkLogout();
        assertEquals("0", awaitNative("nativeSdkLogoutResult")[1]);
        // Logout removes the float button, and the next sdkLogin opens the login screen again.
        assertNull(floatView(game));
        SdkBridge.sdkLogin();
        launched(game, LoginActivity.class);
    }

    @Test
    public void registerNeedsThePrintedCode() throws Exception {
        AppActivity game = startGameWithSdk();
        String email = newEmail();
        Activity login = openRegister(game, email, "pass1");
        // Prefixing x makes the code wrong; the server refuses it with a toast, and the game gets
        // no login result.
        submitCode(login, "x" + server().lastCode(email));
        waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Cocos2dxActivity.nativeCalls.stream().noneMatch(c -> c[0].equals("nativeSdkLoginResult")));

        submitCode(login, server().lastCode(email));
        loginResult(awaitNative("nativeSdkLoginResult"));
        // The correct code logs in, finishes the login screen and adds the float button.
        assertTrue(login.isFinishing());
        assertNotNull(floatView(game));
    }

    @Test
    public void resetPasswordThenLoginWithTheNewOne() throws Exception {
        AppActivity game = startGameWithSdk();
        String email = newEmail();
        Activity register = openRegister(game, email, "old-pass");
        submitCode(register, server().lastCode(email));
        String uid = loginResult(awaitNative("nativeSdkLoginResult")).getString("sdkuid");
        SdkBridge.sdkLogout();
        awaitNative("nativeSdkLogoutResult");

        Cocos2dxActivity.nativeCalls.clear();
        SdkBridge.sdkLogin();
        Activity login = launched(game, LoginActivity.class);
        click(login, R.id.qg_btn_forgot);
        type(login, R.id.et_account, email);
        click(login, R.id.tv_submit);
        waitFor(() -> login.findViewById(R.id.tv_code_resend) != null);
        // The login form trims the password, so the later login with " new-pass " sends
        // "new-pass"; it succeeds only if the reset stored the trimmed value too.
        type(login, R.id.et_password, " new-pass ");
        type(login, R.id.et_code, server().lastCode(email));
        click(login, R.id.tv_submit);
        waitFor(() -> login.findViewById(R.id.qg_btn_login) != null);

        // The old password is refused once the reset is done.
        emailLogin(login, email, "old-pass");
        waitFor(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        emailLogin(login, email, " new-pass ");
        assertEquals(uid, loginResult(awaitNative("nativeSdkLoginResult")).getString("sdkuid"));
    }

    @Test
    public void guestBindsEmailInTheUserCenter() throws Exception {
        AppActivity game = startGameWithSdk();
        guestLogin(game);
        floatView(game).performClick();
        Activity center = launched(game, UserCenterActivity.class);
        click(center, R.id.qg_btn_bind_email);
        String email = newEmail();
        type(center, R.id.et_account, email);
        click(center, R.id.tv_submit);
        // Binding logs a fixed line on the mainActivity tag; the test waits for it before looking
        // at the rebuilt menu.
        waitFor(() -> ShadowLog.getLogsForTag("mainActivity").stream().anyMatch(l -> l.msg.equals("绑定facebook")));
        waitFor(() -> center.findViewById(R.id.qg_btn_change_password) != null);
        // After binding, the menu treats the user as an email account and shows change password.
        assertEquals(View.VISIBLE, center.findViewById(R.id.qg_btn_change_password).getVisibility());

        SdkBridge.sdkLogout();
        awaitNative("nativeSdkLogoutResult");
        SdkBridge.sdkLogin();
        emailLogin(launched(game, LoginActivity.class), email, "any-pass");
        // No password was typed while binding, so a login with an arbitrary password is refused.
        waitFor(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void roleDataReachesTheServer() throws Exception {
        AppActivity game = startGameWithSdk();
        String uid = loginResult(guestLogin(game)).getString("sdkuid");
        SdkBridge.sdkSubmitRoleData(role("0401-create_role", 1));
        // The role is stored per uid: create_role adds it, and level_up later changes roleLevel to
        // 2.
        waitFor(() -> server().role(uid) != null);
        assertEquals("Hero", server().role(uid).getString("roleName"));
        SdkBridge.sdkSubmitRoleData(role("042-player_level_up", 2));
        waitFor(() -> "2".equals(server().role(uid).optString("roleLevel")));
    }

    private static JSONObject loginResult(String[] call) throws Exception {
        // Status "0" means success, and the result must carry a non-empty token.
        assertEquals("0", call[1]);
        JSONObject result = new JSONObject(call[2]);
        assertNotEquals("", result.getString("token"));
        return result;
    }

    /**
     * Returns the first Button that is a direct child of the content view, or null when there is
     * none.
     */
    private static Button floatView(Activity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof Button) {
                return (Button) content.getChildAt(i);
            }
        }
        return null;
    }

    private static String newEmail() {
        // nanoTime keeps each address new to the server, so register never meets an existing
        // account.
        return "p" + System.nanoTime() + "@example.com";
    }

    /** sdkLogin, Register, the form filled in and a code asked for. */
    private static Activity openRegister(AppActivity game, String email, String password) {
        SdkBridge.sdkLogin();
        Activity login = launched(game, LoginActivity.class);
        click(login, R.id.qg_btn_register);
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, password);
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        click(login, R.id.tv_send_code);
        // Returns once the server has issued a code for this address, so callers can read it with
        // lastCode.
        waitFor(() -> server().lastCode(email) != null);
        return login;
    }

    private static void submitCode(Activity login, String code) {
        type(login, R.id.et_code, code);
        click(login, R.id.tv_submit);
    }

    private static void emailLogin(Activity login, String email, String password) {
        type(login, R.id.qg_et_email, email);
        type(login, R.id.qg_et_password, password);
        click(login, R.id.qg_btn_login);
    }

    private static String role(String event, int level) throws Exception {
        return new JSONObject().put("event", event).put("serverId", "s1").put("serverName", "S1")
                .put("roleName", "Hero").put("roleId", "r1").put("roleLevel", level).put("diamond", 10)
                .put("guildName", "g").put("guildId", "g1").put("vip", 0).toString();
    }
}
