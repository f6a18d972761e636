/*
 * Robolectric tests that run the app from its launcher screen to the game screen against the local
 * server that testsupport.Game keeps in a static field, so a config change or a stopped server in
 * one test carries into the next unless it is reset. MainActivity reads config.json from that
 * server, and its audit flag decides whether AppActivity or MyGameActivity starts. The tests check
 * the started intent; Game.launched builds the next screen only where it is needed. The other
 * tests call SdkBridge's static methods directly and check answers from the resources, the device
 * and the calls recorded in Cocos2dxActivity.nativeCalls.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Game.awaitNative;
import static testsupport.Game.launched;
import static testsupport.Game.server;
import static testsupport.Game.startGame;
import static testsupport.Game.waitFor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.fensaria.xj.MainActivity;
import com.fensaria.xj.MyGameActivity;
import com.fensaria.xj.R;
import com.fensaria.xj.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    /**
     * Must match StandInServer.PORT (18765) and its /web/ context, which returns the page's HTML;
     * the configs sent to MainActivity carry this URL as webUrl.
     */
    private static final String WEB_URL = "http://127.0.0.1:18765/web/";

    /** MainActivity as the launcher starts it, from a fresh process (its statics cleared). */
    private static MainActivity launch() throws Exception {
        // A launcher start in a new process would find these static flags false, but in one test
        // JVM they keep the previous launch's values, so reflection resets them.
        for (String name : new String[] {"_isInit", "_isUsedLocal"}) {
            Field field = MainActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, false);
        }
        // Granted before setup(), which runs create, start and resume, so MainActivity already
        // holds these permissions when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent nextStarted(Activity activity) {
        // peek leaves the intent queued, and getNextStartedActivity then removes it so that a
        // later call sees the next start; waitFor fails with "timed out" after about 500 looper
        // rounds.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchFollowsTheServersAuditFlag() throws Exception {
        server().setConfig("{\"audit\":false,\"webUrl\":\"" + WEB_URL + "\"}");
        MainActivity main = launch();
        assertEquals(AppActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The server answered, so the packaged config was not used.
        assertFalse(MainActivity.isUsedLocalConfig());

        server().setConfig("{\"audit\":true,\"webUrl\":\"" + WEB_URL + "\"}");
        Intent web = nextStarted(launch());
        assertEquals(MyGameActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(WEB_URL, web.getStringExtra("url"));
        // The server outlives this test, so its default audit:false config is put back for the
        // tests that follow.
        server().setConfig("{\"audit\":false,\"webUrl\":\"" + WEB_URL + "\"}");
    }

    @Test
    public void configServerDownRetriesThreeTimesThenUsesThePackagedConfig() throws Exception {
        // Sets Game's server to null; the next server() call in a later test starts a new server
        // with the default config.
        Game.stopServer();
        MainActivity main = launch();
        // Each round advances the main looper's clock 500 ms and sleeps 10 ms of real time so that
        // failed requests on other threads can report back: at most 300 rounds, 150 s of looper
        // time, stopping once an activity start is queued.
        for (int i = 0; i < 300 && shadowOf(main).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(10);
        }
        assertEquals(AppActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // One toast per failed try is expected: three tries, then the packaged config.
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(MainActivity.isUsedLocalConfig());
        // The packaged config has audit false, which matches AppActivity being the screen started.
        assertEquals(false, new JSONObject(SdkBridge.getLocalConfig()).getBoolean("audit"));
    }

    @Test
    public void webGameAnswersItsFilesFromTheAssets() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyGameActivity.class).putExtra("url", WEB_URL);
        MyGameActivity game = Robolectric.buildActivity(MyGameActivity.class, intent).setup().get();
        WebView webView = game.findViewById(R.id.webView);
        assertEquals(WEB_URL, shadowOf(webView).getLastLoadedUrl());

        // The page URL plus a file name: main.js must come back as "text/js" with exactly the
        // bytes packaged under assets/web/main.js.
        WebResourceResponse js = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, WEB_URL + "main.js");
        assertEquals("text/js", js.getMimeType());
        byte[] asset = game.getAssets().open("web/main.js").readAllBytes();
        assertArrayEquals(asset, js.getData().readAllBytes());
        WebResourceResponse png = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, WEB_URL + "logo.png");
        assertEquals("image/png", png.getMimeType());
        assertNotNull(png.getData());
        // Null lets the WebView load the request over the network itself.
        assertNull(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, WEB_URL + "api/login"));
        // not packaged: left to the network
        assertNull(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, WEB_URL + "style.css"));
    }

    @Test
    public void overlayShowsUntilTheEngineHasStarted() {
        AppActivity game = startGame();
        shadowOf(Looper.getMainLooper()).idle();
        // Until the engine reports that it has started, the root view holds only the GameLoading
        // overlay.
        assertEquals(1, game.getRootView().getChildCount());
        assertTrue(game.getRootView().getChildAt(0) instanceof GameLoading);

        // Idling the looper afterwards lets any work queued on the main thread run before the
        // child count is read.
        SdkBridge.gameEngineInitComplete();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, game.getRootView().getChildCount());
    }

    @Test
    public void bridgeAnswersFromTheSettingsAndTheDevice() throws Exception {
        startGame();
        assertEquals("google", SdkBridge.getPfName());
        assertEquals("USD", SdkBridge.getCurrency());
        assertFalse(SdkBridge.isTest());
        assertTrue(SdkBridge.isHaveSdk());
        // Follows the OBB naming main.<version>.<package>.obb, here for version 2 of
        // com.fensaria.xj.
        assertTrue(SdkBridge.getSubMainPkgPath().endsWith("/Android/obb/com.fensaria.xj/main.2.com.fensaria.xj.obb"));

        JSONObject info = new JSONObject(SdkBridge.getDeviceSystemInfo());
        assertEquals(android.os.Build.MODEL, info.getString("model"));
        // Two calls must give the same uuid, so it stays stable across calls.
        assertEquals(info.getString("uuid"), new JSONObject(SdkBridge.getDeviceSystemInfo()).getString("uuid"));
        assertEquals("", SdkBridge.getDeviceID());

        // Android 10 and later refuse the device id to this app, READ_PHONE_STATE granted or not
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the shadow TelephonyManager denying phone state, getDeviceInfo must still answer
        // and carry Build.BRAND.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        assertEquals(android.os.Build.BRAND, new JSONObject(SdkBridge.getDeviceInfo()).getString("brand"));
    }

    @Test
    public void goToWebViewOpensThePage() {
        AppActivity game = startGame();
        SdkBridge.sdkGoToWebView("http://127.0.0.1:18765/terms.html");
        // Takes the intent that sdkGoToWebView queued on AppActivity and builds the
        // WebViewActivity it names.
        WebViewActivity page = launched(game, WebViewActivity.class);
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:18765/terms.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void productItemsReachTheEngineAsEmpty() {
        startGame();
        SdkBridge.sdkGetProductItems();
        // awaitNative polls Cocos2dxActivity.nativeCalls, which startGame cleared, and returns the
        // last matching call as {method, code, msg}: code 0 with an empty JSON object.
        assertArrayEquals(new String[] {"nativeSdkGetProductResult", "0", "{}"}, awaitNative("nativeSdkGetProductResult"));
    }
}
