// Stand-in for Play Billing's BillingClient: no store behind it. It answers unpaid (USER_CANCELED) unless a
// test's own call to setPaid(true) lets purchases go through; then it holds them until they are consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final class BillingResponse {
        public static final int OK = 0, USER_CANCELED = 1, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static boolean paid;
    private final PurchasesUpdatedListener listener;
    private final List<Purchase> purchases = new ArrayList<>();
    private int orders;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: whether purchases are paid from now on. */
    public static void setPaid(boolean paid) {
        BillingClient.paid = paid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Reports OK at once on the caller's thread, whereas the library binds to the store
        // service and calls back later.
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!paid) {
            listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            return;
        }
        for (Purchase held : purchases) {
            if (held.sku.equals(params.sku)) {
                listener.onPurchasesUpdated(BillingResponse.ITEM_ALREADY_OWNED, null);
                return;
            }
        }
        orders++;
        Purchase purchase = new Purchase(params.sku, "order." + orders, params.sku + ".token." + orders);
        purchases.add(purchase);
        listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
    }

    /**
     * skuType is ignored and every held purchase is returned, whereas the library filters by type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(purchases));
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        for (Purchase held : purchases) {
            if (held.token.equals(purchaseToken)) {
                purchases.remove(held);
                // The listener runs before consumeAsync returns, unlike the library, which
                // consumes in the background.
                consumeListener.onConsumeResponse(BillingResponse.OK, purchaseToken);
                return;
            }
        }
        consumeListener.onConsumeResponse(BillingResponse.ITEM_NOT_OWNED, purchaseToken);
    }
}
