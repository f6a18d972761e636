/*
 * Checks payment, support, push and analytics end to end: recharge orders through the billing
 * client, Helpshift unread counts and breadcrumbs, a Firebase push message, and role events sent
 * to Firebase and AppsFlyer. Inputs are JSON written with single quotes that are swapped for
 * double quotes. Outcomes are read mostly from Robolectric's captured log by counting lines that
 * contain a given text. recharge logs in as a guest, registers a pay-close callback and waits for
 * its first call, so each recharge test checks the logs only after the pay flow has closed.
 */
package com.torrora.android.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Game.*;

import android.app.Activity;
import android.os.Bundle;
import com.android.billingclient.api.*;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.RemoteMessage;
import com.helpshift.*;
import com.torrora.android.sdk.firebase.HWFirebaseMessagingService;
import java.util.*;
import org.cocos2dx.lua.SdkBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PaySupportPushTest {
    /**
     * Role fields shared by every payload, with a trailing comma, spliced in before the
     * event-specific fields.
     */
    private static final String ROLE = "'serverId':'s1','serverName':'Asia','roleName':'Hero','roleId':'r9','roleLevel':7,'vip':2,";
    private final int[] closed = {0};

    private static String json(String text) {
        // Every single quote becomes a double quote, so no value written this way may contain an
        // apostrophe.
        return text.replace('\'', '"');
    }

    private static long logged(String part) {
        return ShadowLog.getLogs().stream().filter(l -> l.msg.contains(part)).count();
    }

    private void recharge(String... orders) {
        guestLogin(startGameWithSdk());
        QuickGameConfig.getInstance().setPayCloseCallback(() -> closed[0]++);
        for (String order : orders) {
            SdkBridge.sdkRecharge(json("{" + ROLE + "'price':499,'extra':'x','productName':'Gems'," + order + "}"));
        }
        // Waits for the first close only; any later close is not awaited.
        waitFor(() -> closed[0] == 1);
    }

    private static void submitRole(String event, String extra) {
        SdkBridge.sdkSubmitRoleData(json("{" + ROLE + "'event':'" + event + "','diamond':50,'guildName':'G','guildId':'g1','extra':")
                + JSONObject.quote(json(extra)) + "}");
    }

    @Test
    public void rechargeWithoutBillingFailsWithTheOrderAndClosesThePay() throws Exception {
        recharge("'orderId':'ord-1','productId':'gem_60'");
        // The server's order number follows "created: " and starts with SO; the price 499 is
        // stored as an amount of 4.99, that is 499 / 100.
        assertEquals(1, logged("order ord-1 created: SO"));
        String created = ShadowLog.getLogs().stream().map(l -> l.msg).filter(m -> m.startsWith("order ord-1 created: ")).findFirst().get();
        assertEquals(4.99, server().order(created.substring(created.indexOf("SO"))).getDouble("amount"), 0);
        // With the default billing client the pay fails with billing response 3, and the failure
        // line carries the productId in the orderNo slot.
        assertEquals(1, logged("pay failed, orderId = ord-1, orderNo = gem_60,error = billing response 3"));
    }

    @Test
    public void paidBillingEndsInSuccessAndAnIncompleteOrderPaysNothing() throws Exception {
        SkuDetails gems = new SkuDetails("{\"productId\":\"gem_60\"}");
        Purchase bought = new Purchase("{\"purchaseToken\":\"pt-1\"}", "sig");
        BillingResult ok = BillingResult.newBuilder().build();
        // The fake client connects at once, knows only gem_60 and reports the purchase as soon as
        // the flow is launched, so the whole purchase completes inside the recharge call.
        BillingClient.setFactory((context, listener) -> new BillingClient() {
            public void startConnection(BillingClientStateListener l) {
                l.onBillingSetupFinished(ok);
            }

            public void endConnection() {
            }

            public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) {
                l.onSkuDetailsResponse(ok, p.getSkusList().equals(List.of("gem_60")) ? List.of(gems) : List.of());
            }

            public BillingResult launchBillingFlow(Activity a, BillingFlowParams p) {
                listener.onPurchasesUpdated(ok, List.of(bought));
                return ok;
            }
        });
        try {
            // ord-bad has no productId; no order may be created or logged for it, while ord-2
            // pays.
            recharge("'orderId':'ord-bad'", "'orderId':'ord-2','productId':'gem_60'");
        } finally {
            // The factory is static, so it is reset even if recharge throws, keeping other tests
            // on the default client.
            BillingClient.setFactory(null);
        }
        assertEquals(1, logged("pay success, orderId = ord-2, orderNo = gem_60,extra = x"));
        assertEquals(0, logged("order ord-bad created") + logged("orderId = ord-bad"));
    }

    @Test
    public void supportAnswersUnreadCountAndKeepsBreadcrumbs() {
        HelpshiftManager support = HelpshiftManager.getInstance();
        List<String> answers = new ArrayList<>();
        // Each event is recorded as name=count, so the single expected answer compares as one
        // string.
        support.setListener((event, data) -> answers.add(event + "=" + data.get(HelpshiftEvent.DATA_MESSAGE_COUNT)));
        support.requestUnreadMessageCount(true);
        waitFor(() -> !answers.isEmpty());
        assertEquals(List.of(HelpshiftEvent.RECEIVED_UNREAD_MESSAGE_COUNT + "=0"), answers);

        support.leaveBreadCrumb("shop");
        support.leaveBreadCrumb("paid");
        assertEquals(List.of("shop", "paid"), Helpshift.getBreadCrumbs());
        support.clearBreadCrumbs();
        assertEquals(List.of(), Helpshift.getBreadCrumbs());
    }

    @Test
    public void pushMessageReachesTheGamesCallback() {
        startGameWithSdk();
        Bundle push = new Bundle();
        // The gcm.n. keys carry the notification's title and body in the form Firebase Messaging
        // reads them; the service logs each on its own body: line.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "Sale");
        push.putString("gcm.n.body", "Gems -50%");
        Robolectric.setupService(HWFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));
        assertEquals(1, logged("body:Sale"));
        assertEquals(1, logged("body:Gems -50%"));
    }

    @Test
    public void roleDataReachesFirebaseAndAppsFlyer() throws Exception {
        startGameWithSdk();
        submitRole("042-player_level_up", "");
        // The level-up event is logged to Firebase as level_up with the role name as character and
        // the role level.
        assertEquals(1, logged("logEvent level_up {character=Hero, level=7}"));

        // with no installer on record AppsFlyer drops events
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setInstallSourceInfo("com.fensaria.xj", "com.android.vending", "com.android.vending");
        // Debug logging makes AppsFlyer print each request it prepares, which is parsed below.
        AppsFlyerLib.getInstance().setDebugLog(true);
        submitRole("500-third-sdk-pay", "{'orderId':'o7','price':1999,'productName':'Gems','productId':'gem_60'}");
        String[] sent = new String[1];
        // sent holds the message of the last line inspected, so when the match succeeds it is the
        // af_purchase request.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> (sent[0] = l.msg).contains("\"eventName\":\"af_purchase\"")));
        // The request JSON starts after "preparing data: ", which is 16 characters; eventValue is
        // itself a JSON string, and the price 1999 shows as revenue 19.99.
        JSONObject request = new JSONObject(sent[0].substring(sent[0].indexOf("preparing data: ") + 16));
        JSONObject values = new JSONObject(request.getString("eventValue"));
        assertEquals(19.99, values.getDouble("af_revenue"), 1e-6);
        assertEquals("o7", values.getString("af_order_id"));
    }
}
