/*
 * Turns billing requests into calls on MarketBillingService, and its results into observer
 * callbacks through ResponseHandler.handOver, which posts them, so observers see an answer only
 * once their handler runs. setContext must come first; before it, and after unbind, every request
 * returns false and hands nothing over. A true result only means the request went out. A restore
 * hands over one PURCHASED change per owned item, then a RESULT_OK response.
 */
package com.zalletix.mobile.jetpackblast;

import android.content.Context;

import com.android.vending.billing.MarketBillingService;

import java.util.Map;

/**
 * Sends billing requests to the store's billing service and hands its answers
 * to {@link ResponseHandler}. Each request answers whether it was sent.
 */
public class BillingService {
  private MarketBillingService mService;

  public static class RequestPurchase {
  }

  public static class RestoreTransactions {
  }

  public void setContext(Context context) {
    mService = new MarketBillingService(context);
  }

  public boolean checkBillingSupported() {
    if (mService == null) return false;
    final boolean supported = mService.isBillingSupported();
    ResponseHandler.handOver(observer -> observer.onBillingSupported(supported));
    return true;
  }

  public boolean requestPurchase(final String itemId, final String developerPayload) {
    if (mService == null) return false;
    // The service's int is read as a ResponseCode ordinal: 0 gives RESULT_OK, 1 gives
    // RESULT_USER_CANCELED, and anything else gives RESULT_ERROR.
    final Consts.ResponseCode responseCode = Consts.ResponseCode.valueOf(mService.requestPurchase(itemId));
    final RequestPurchase request = new RequestPurchase();
    ResponseHandler.handOver(observer -> observer.onRequestPurchaseResponse(request, responseCode));
    if (responseCode == Consts.ResponseCode.RESULT_OK) {
      // The purchase time is taken here, not from the service, and the quantity is always 1.
      final long purchaseTime = System.currentTimeMillis();
      ResponseHandler.handOver(observer -> observer.onPurchaseStateChange(
          Consts.PurchaseState.PURCHASED, itemId, 1, purchaseTime, developerPayload));
    }
    return true;
  }

  public boolean restoreTransactions() {
    if (mService == null) return false;
    for (final Map.Entry<String, Long> owned : mService.restoreTransactions().entrySet()) {
      ResponseHandler.handOver(observer -> observer.onPurchaseStateChange(
          Consts.PurchaseState.PURCHASED, owned.getKey(), 1, owned.getValue(), null));
    }
    final RestoreTransactions request = new RestoreTransactions();
    ResponseHandler.handOver(observer -> observer.onRestoreTransactionsResponse(request, Consts.ResponseCode.RESULT_OK));
    return true;
  }

  public void unbind() {
    mService = null;
  }
}
