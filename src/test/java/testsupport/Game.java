package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.torrora.android.sdk.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.SdkBridge;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Test harness: the stand-in server on its configured port, the game screen as MainActivity starts
 * it, and the engine stand-in's record of what the Lua side received.
 */
public final class Game {

    private static StandInServer server;

    private Game() {
    }

    /** The stand-in server, started once and kept for the following tests. */
    public static StandInServer server() {
        if (server == null) {
            try {
                server = new StandInServer(StandInServer.PORT);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.start();
        }
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until the condition holds: OkHttp answers on threads of its own. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The game screen, with the server up and nothing received by the engine yet. */
    public static AppActivity startGame() {
        server();
        Cocos2dxActivity.nativeCalls.clear();
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Waits for the engine to receive a call of this native method; returns {method, code, msg}. */
    public static String[] awaitNative(String method) {
        String[][] found = new String[1][];
        waitFor(() -> {
            synchronized (Cocos2dxActivity.nativeCalls) {
                for (String[] call : Cocos2dxActivity.nativeCalls) {
                    if (call[0].equals(method)) {
                        found[0] = call;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Game start plus SdkBridge.sdkInit, as the Lua scripts do first. */
    public static AppActivity startGameWithSdk() {
        AppActivity game = startGame();
        SdkBridge.sdkInit();
        assertEquals("0", awaitNative("nativeSdkInitResult")[1]);
        return game;
    }

    /** The activity the given one started, created as the system would. */
    public static <T extends Activity> T launched(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** sdkLogin from Lua, then a guest login on the SDK's screen, past the guest tips. */
    public static String[] guestLogin(AppActivity game) {
        SdkBridge.sdkLogin();
        Activity login = launched(game, com.torrora.android.sdk.user.activity.LoginActivity.class);
        click(login, R.id.qg_btn_guest);
        waitFor(() -> login.findViewById(R.id.tv_continue) != null);
        click(login, R.id.tv_continue);
        return awaitNative("nativeSdkLoginResult");
    }
}
