/*
 * Callbacks that ResponseHandler calls, each posted to mHandler, so they run on that handler's
 * thread and never directly inside the BillingService call. mHandler is package-visible so
 * ResponseHandler can post to it, and it must not be null, since handOver posts to it without a
 * check.
 */
package com.zalletix.mobile.jetpackblast;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the store's answers, handed on by {@link ResponseHandler} and run
 * on this observer's handler.
 */
public abstract class PurchaseObserver {
  final Handler mHandler;

  public PurchaseObserver(Activity activity, Handler handler) {
    mHandler = handler;
  }

  public abstract void onBillingSupported(boolean supported);

  public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
      int quantity, long purchaseTime, String developerPayload);

  public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
      Consts.ResponseCode responseCode);

  public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
      Consts.ResponseCode responseCode);
}
