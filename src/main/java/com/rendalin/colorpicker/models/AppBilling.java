/*
 * Runs the remove-ads purchase as a chain of callbacks. startPurchase connects the billing client,
 * and a successful setup triggers launchPurchase. launchPurchase looks up the product and, if it
 * is found, opens the store's purchase screen on the held activity. The store reports the outcome
 * to onPurchasesUpdated, registered as the client's listener, which turns ads off through
 * AdSettings and acknowledges the purchase. A failed step ends the chain, so ads stay on.
 */
package com.rendalin.colorpicker.models;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.Collections;
import java.util.List;

/**
 * Buys the one-time remove-ads product. A purchase that comes back PURCHASED is acknowledged and
 * turns ads off; any other answer leaves them on.
 */
public class AppBilling implements PurchasesUpdatedListener {

    private static final String AD_REMOVE_PRODUCT_ID = "color_picker_soul_cloud_remove_ads";
    Context context;
    Activity activity;
    private BillingClient billingClient;

    public AppBilling(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        // Registering this object as the listener is what routes purchase results to
        // onPurchasesUpdated. enablePendingPurchases lets pending payments through, and those
        // arrive in a state other than PURCHASED.
        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    // connect, look the product up, then launch the purchase flow on the activity
    public void startPurchase() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any setup code other than OK ends the attempt silently; nothing here retries.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    launchPurchase();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void launchPurchase() {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(AD_REMOVE_PRODUCT_ID)
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(product))
                .build();

        billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            // An error or an empty product list stops before launching, so no purchase screen
            // appears.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || productDetailsList.isEmpty())
                return;

            ProductDetails productDetails = productDetailsList.get(0);
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()))
                    .build();
            billingClient.launchBillingFlow(activity, flowParams);
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancel or an error comes with a non-OK code; a null purchase list is skipped as well.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null)
            return;

        for (Purchase purchase : purchases) {
            // Pending purchases fail the PURCHASED check, so ads stay on for them.
            if (purchase.getProducts().contains(AD_REMOVE_PRODUCT_ID)
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Ads are switched off before the acknowledgment is sent, whatever its outcome,
                // since its callback ignores the result.
                new AdSettings(context).removeAds();

                // an unacknowledged purchase is refunded by the store after three days
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.acknowledgePurchase(acknowledgeParams, result -> {
                    });
                }
            }
        }
    }
}
