// Stand-in for Play Billing's Purchase: what the stand-in BillingClient holds.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    final String sku, orderId, token;

    Purchase(String sku, String orderId, String token) {
        this.sku = sku;
        this.orderId = orderId;
        this.token = token;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return token;
    }

    /**
     * Unlike the library's PurchasesResult, this carries no response code, only the list.
     */
    public static class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
