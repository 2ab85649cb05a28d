// Stand-in for Play Billing's Purchase: a completed, not yet acknowledged purchase.
package com.android.billingclient.api;

import java.util.List;
import java.util.UUID;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final List<String> products;
    private final String purchaseToken = UUID.randomUUID().toString();

    Purchase(List<String> products) {
        this.products = products;
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return false;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
