package com.torrora.android.sdk.manager;

import org.json.JSONObject;

/**
 * Keeps what the server answered at init. Before init (or after a failed one) every product flag
 * is false.
 */
public class SdkDataManager {

    private static SdkDataManager instance;

    private InitData initData = new InitData(new ProductConfig(false, false, false));

    public static SdkDataManager getInstance() {
        if (instance == null) {
            synchronized (SdkDataManager.class) {
                if (instance == null) {
                    instance = new SdkDataManager();
                }
            }
        }
        return instance;
    }

    public InitData getInitData() {
        return initData;
    }

    public void setInitData(InitData initData) {
        this.initData = initData;
    }

    /**
     * The init answer: {productConfig:{...}}.
     */
    public static class InitData {

        private final ProductConfig productConfig;

        public InitData(ProductConfig productConfig) {
            this.productConfig = productConfig;
        }

        public static InitData fromJson(JSONObject data) {
            JSONObject config = data.optJSONObject("productConfig");
            if (config == null) {
                config = new JSONObject();
            }
            return new InitData(new ProductConfig(config.optBoolean("verifyCodeEnabled"),
                    config.optBoolean("showServicesAndPrivacyPolicy"),
                    config.optBoolean("showLoginServicesAndPrivacyPolicy")));
        }

        public ProductConfig getProductConfig() {
            return productConfig;
        }
    }

    /**
     * The product's settings; also what SDKImpl.getSdkConfig() hands out.
     */
    public static class ProductConfig {

        private final boolean verifyCodeEnabled;
        private final boolean servicesAndPrivacyPolicy;
        private final boolean loginServicesAndPrivacyPolicy;

        public ProductConfig(boolean verifyCodeEnabled, boolean servicesAndPrivacyPolicy,
                             boolean loginServicesAndPrivacyPolicy) {
            this.verifyCodeEnabled = verifyCodeEnabled;
            this.servicesAndPrivacyPolicy = servicesAndPrivacyPolicy;
            this.loginServicesAndPrivacyPolicy = loginServicesAndPrivacyPolicy;
        }

        public boolean isVerifyCodeEnabled() {
            return verifyCodeEnabled;
        }

        public boolean showServicesAndPrivacyPolicy() {
            return servicesAndPrivacyPolicy;
        }

        public boolean showLoginServicesAndPrivacyPolicy() {
            return loginServicesAndPrivacyPolicy;
        }
    }
}
