/*
 * Holds one order the game fills in through setters and hands to QuickGameManager.pay. Every field
 * starts null, and amount starts at 0, until its setter runs. The class keeps no rule between
 * fields, so any check on a missing or inconsistent value happens wherever the order is read.
 */
package com.torrora.android.sdk.bean;

/**
 * An order the game asks the SDK to pay.
 */
public class QGOrderInfo {

    private String orderSubject;
    private String productOrderId;
    private String extrasParams;
    private String goodsId;
    /**
     * Held as a float, which keeps about seven significant digits, so 4.99 is stored as the
     * nearest float rather than exactly. The currency is not part of this number; suggestCurrency
     * names it separately.
     */
    private float amount;
    private String callbackURL;
    private String suggestCurrency;
    private String skuType;

    public void setOrderSubject(String orderSubject) {
        this.orderSubject = orderSubject;
    }

    public String getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(String productOrderId) {
        this.productOrderId = productOrderId;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public String getSuggestCurrency() {
        return suggestCurrency;
    }

    public void setSuggestCurrency(String suggestCurrency) {
        this.suggestCurrency = suggestCurrency;
    }

    public String getSkuType() {
        return skuType;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }
}
