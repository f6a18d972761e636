// Stand-in for Google Play Billing Library's com.android.billingclient.api.BillingClient (not served
// here). Only the members the SDK's PaymentManager calls. The client that build() returns answers
// BILLING_UNAVAILABLE, as the library does on a device without Google Play; a test may hand in a
// client of its own through setFactory (a seam of this stand-in, not of the library).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;


public abstract class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ERROR = 6;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    /**
     * Makes the client build() returns (stand-in seam for tests).
     */
    public interface Factory {
        BillingClient create(Context context, PurchasesUpdatedListener listener);
    }

    private static Factory factory;

    /**
     * Test seam: null restores the default client (billing unavailable).
     */
    public static void setFactory(Factory f) {
        factory = f;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            Factory f = factory;
            return f != null ? f.create(context, listener) : new UnavailableClient();
        }
    }

    /**
     * No Google Play here: every answer is BILLING_UNAVAILABLE; listeners are answered on the main
     * thread, as the library does.
     */
    private static final class UnavailableClient extends BillingClient {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        private static BillingResult unavailable() {
            return BillingResult.newBuilder()
                    .setResponseCode(BillingResponseCode.BILLING_UNAVAILABLE)
                    .setDebugMessage("Google Play billing is not available on this device")
                    .build();
        }

        @Override
        public void startConnection(final BillingClientStateListener listener) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBillingSetupFinished(unavailable());
                }
            });
        }

        @Override
        public void endConnection() {
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSkuDetailsResponse(unavailable(), null);
                }
            });
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            return unavailable();
        }
    }
}
