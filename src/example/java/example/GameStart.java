/*
 * Runs the whole app under Robolectric in one test. It starts the server through Game, launches
 * MainActivity, waits for the activity MainActivity starts next and builds AppActivity from that
 * intent. It then makes, in order, the SdkBridge calls the game's scripts make: init, login, role
 * creation, recharge and logout. Each step prints a line starting with "==> ", and each engine
 * call it receives is printed through received. Results that come back later are awaited by
 * polling a condition with Game.waitFor.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.fensaria.xj.MainActivity;
import com.torrora.android.sdk.QuickGameConfig;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.SdkBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import testsupport.Game;

/**
 * The start: the program as Robolectric hosts it. Starts the stand-in server, launches MainActivity,
 * follows it to the game screen, then does what the game's Lua scripts do through SdkBridge.
 * Run with: mvn -B test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    /**
     * Role fields with no braces and no outer commas, so the same text can open the recharge JSON
     * object or sit in the middle of the create-role one.
     */
    private static final String ROLE = "\"serverId\":\"1\",\"serverName\":\"S1\",\"roleName\":\"Hero\","
            + "\"roleId\":\"r1\",\"roleLevel\":1,\"vip\":0";

    @Test
    public void play() {
        Game.server();
        step("MainActivity: loading, config from " + RuntimeEnvironment.getApplication().getString(com.fensaria.xj.R.string.config_url));
        // Granted on the application's shadow before MainActivity is built, so any permission
        // check made during its setup finds them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric records started activities instead of launching them, so the test polls
        // until MainActivity has queued one; peek leaves the intent in place for the get on the
        // next line.
        Game.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        step("MainActivity -> " + next.getComponent().getShortClassName() + ", config " + SdkBridge.getLocalConfig());
        // AppActivity is built by hand from the recorded intent, so it sees whatever extras
        // MainActivity put on it.
        AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        SdkBridge.gameEngineInitComplete();

        step("Lua: sdkInit");
        SdkBridge.sdkInit();
        received("nativeSdkInitResult");

        step("Lua: sdkLogin, then Guest on the SDK's login screen and Continue on the guest tips");
        // Game.guestLogin works the SDK's login screen on the game activity and returns the engine
        // call it waited for; it is printed the same way as the others.
        received("nativeSdkLoginResult", Game.guestLogin(game));

        step("Lua: sdkSubmitRoleData 0401-create_role");
        SdkBridge.sdkSubmitRoleData("{\"event\":\"0401-create_role\"," + ROLE
                + ",\"diamond\":10,\"guildName\":\"\",\"guildId\":\"\"}");
        // The role report is sent in the background, so the test waits until the server holds a
        // role under the logged-in uid before printing it.
        Game.waitFor(() -> Game.server().role(uid()) != null);
        step("server's role record: " + Game.server().role(uid()));

        step("Lua: sdkRecharge 4.99 USD");
        // A one-element array lets the lambda set a flag, since a local captured by a lambda must
        // be effectively final.
        boolean[] closed = new boolean[1];
        // Set before sdkRecharge so the callback is in place when the pay flow ends.
        QuickGameConfig.getInstance().setPayCloseCallback(() -> closed[0] = true);
        SdkBridge.sdkRecharge("{" + ROLE + ",\"price\":499,\"extra\":\"x\",\"productName\":\"Gems\","
                + "\"orderId\":\"game-order-1\",\"productId\":\"gems_499\"}");
        Game.waitFor(() -> closed[0]);
        // The pay outcome is not returned to the test, so it is read back from the "cocos2dx" log
        // lines that begin with "pay ".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2dx")) {
            if (item.msg.startsWith("pay ")) {
                step("SdkManager: " + item.msg + "; pay-close callback called");
            }
        }

        step("Lua: sdkLogout");
        SdkBridge.sdkLogout();
        received("nativeSdkLogoutResult");
        Game.stopServer();
    }

    private static String uid() {
        return com.torrora.android.sdk.QuickGameManager.getInstance().getUser().getUid();
    }

    private static void step(String text) {
        System.out.println("==> " + text);
    }

    private static void received(String method) {
        received(method, Game.awaitNative(method));
    }

    /**
     * call[1] and call[2] are printed as the call's two arguments; call[0] is not printed.
     */
    private static void received(String method, String[] call) {
        System.out.println("    engine received " + method + "(" + call[1] + ", " + call[2] + ")");
    }
}
