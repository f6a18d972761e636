package com.torrora.android.sdk.payment;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.listener.PayCloseCallback;
import com.torrora.android.sdk.net.SdkHttp;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Pays an order: the order is created on the SDK server ("order"), bought through Google Play
 * billing, and the purchase verified on the server ("verify"). Each flow ends with exactly one of
 * onPaySuccess / onPayFailed / onPayCancel, then the pay-close callback.
 */
public class PaymentManager {

    private static final String TAG = "PaymentManager";

    private static PaymentManager instance;

    private PayCloseCallback payCloseCallback;

    public static PaymentManager getInstance() {
        if (instance == null) {
            synchronized (PaymentManager.class) {
                if (instance == null) {
                    instance = new PaymentManager();
                }
            }
        }
        return instance;
    }

    public void setPayCloseCallback(PayCloseCallback payCloseCallback) {
        this.payCloseCallback = payCloseCallback;
    }

    /**
     * Results arrive on the main thread. The role is not sent: the server knows the account by
     * its token.
     */
    public void pay(Activity activity, QGOrderInfo order, QGRoleInfo role,
                    QuickGameManager.QGPaymentCallback callback) {
        new PayFlow(activity, order, callback).start();
    }

    /**
     * One pay flow, from the server order to its end.
     */
    private class PayFlow implements PurchasesUpdatedListener, BillingClientStateListener {
        private final Activity activity;
        private final QGOrderInfo order;
        private final QuickGameManager.QGPaymentCallback callback;
        private final String skuType;
        private String token;
        private String orderNo;
        private BillingClient client;
        private boolean ended;

        PayFlow(Activity activity, QGOrderInfo order, QuickGameManager.QGPaymentCallback callback) {
            this.activity = activity;
            this.order = order;
            this.callback = callback;
            this.skuType = order.getSkuType() == null || order.getSkuType().isEmpty()
                    ? BillingClient.SkuType.INAPP : order.getSkuType();
        }

        void start() {
            QGUserData user = QuickGameManager.getInstance().getUser();
            if (user == null) {
                fail("not logged in");
                return;
            }
            token = user.getToken();
            JSONObject body = SdkHttp.body("token", token, "productOrderId", order.getProductOrderId(),
                    "goodsId", order.getGoodsId(), "amount", Double.parseDouble(Float.toString(order.getAmount())),
                    "currency", order.getSuggestCurrency(), "skuType", skuType,
                    "extrasParams", order.getExtrasParams());
            SdkHttp.post("order", body, new SdkHttp.Result() {
                @Override
                public void onSuccess(JSONObject data) {
                    orderNo = data.optString("orderNo");
                    Log.d(TAG, "order " + order.getProductOrderId() + " created: " + orderNo);
                    client = BillingClient.newBuilder(activity)
                            .setListener(PayFlow.this)
                            .enablePendingPurchases()
                            .build();
                    client.startConnection(PayFlow.this);
                }

                @Override
                public void onError(String msg) {
                    fail("order refused: " + msg);
                }
            });
        }

        @Override
        public void onBillingSetupFinished(BillingResult result) {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                fail(reason(result));
                return;
            }
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(Collections.singletonList(order.getGoodsId()))
                    .setType(skuType)
                    .build();
            client.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        fail(reason(result));
                        return;
                    }
                    SkuDetails details = null;
                    if (list != null) {
                        for (SkuDetails d : list) {
                            if (d.getSku().equals(order.getGoodsId())) {
                                details = d;
                            }
                        }
                    }
                    if (details == null) {
                        fail("product not found: " + order.getGoodsId());
                        return;
                    }
                    BillingResult launched = client.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                            .setSkuDetails(details)
                            .setObfuscatedAccountId(orderNo)
                            .build());
                    if (launched.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        onPurchasesUpdated(launched, null);
                    }
                }
            });
        }

        @Override
        public void onBillingServiceDisconnected() {
            fail("billing service disconnected");
        }

        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
            int code = result.getResponseCode();
            if (code == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
                verify(purchases.get(0));
            } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
                if (!ended) {
                    callback.onPayCancel(order.getProductOrderId(), order.getGoodsId(), reason(result));
                    end();
                }
            } else {
                fail(reason(result));
            }
        }

        private void verify(final Purchase purchase) {
            JSONObject body = SdkHttp.body("token", token, "orderNo", orderNo,
                    "purchaseToken", purchase.getPurchaseToken(), "originalJson", purchase.getOriginalJson());
            SdkHttp.post("verify", body, new SdkHttp.Result() {
                @Override
                public void onSuccess(JSONObject data) {
                    if (ended) {
                        return;
                    }
                    callback.onPaySuccess(order.getProductOrderId(), order.getGoodsId(),
                            order.getExtrasParams(), skuType);
                    QuickGameManager.SDKCallback sdkCallback = QuickGameManager.getInstance().getSdkCallback();
                    if (BillingClient.SkuType.SUBS.equals(skuType) && sdkCallback != null) {
                        sdkCallback.onGooglePlaySub(purchase.getOriginalJson(), purchase.getSignature(),
                                false, purchase.isAutoRenewing());
                    }
                    end();
                }

                @Override
                public void onError(String msg) {
                    fail("verify refused: " + msg);
                }
            });
        }

        private void fail(String reason) {
            if (ended) {
                return;
            }
            Log.w(TAG, "pay " + order.getProductOrderId() + " failed: " + reason);
            callback.onPayFailed(order.getProductOrderId(), order.getGoodsId(), reason);
            end();
        }

        private void end() {
            ended = true;
            if (client != null) {
                client.endConnection();
            }
            if (payCloseCallback != null) {
                payCloseCallback.onPayClose();
            }
        }

        private String reason(BillingResult result) {
            return "billing response " + result.getResponseCode() + ": " + result.getDebugMessage();
        }
    }
}
