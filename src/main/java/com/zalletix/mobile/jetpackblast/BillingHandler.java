/*
 * Wraps in-app billing behind static methods that return Strings: initInstance builds one shared
 * handler tied to MainActivity.instance, attemptPurchase sends a request, and callers poll
 * getPurchaseResult. The inner observer's callbacks update that result from "processing" to an
 * outcome. Purchases are refused until the service reports support through onBillingSupported. The
 * lifecycle hooks register or unregister the observer and unbind the service, and handleDestroy
 * clears both static instances.
 */
package com.zalletix.mobile.jetpackblast;

import android.os.Handler;

import org.haxe.nme.GameActivity;

public class BillingHandler {
  /**
   * Shared handler, set by initInstance and cleared by handleDestroy; the start, stop, destroy and
   * purchase entry points check it for null.
   */
  public static BillingHandler instance;

  /**
   * Polled through getPurchaseResult; purchase resets it to "processing", then either purchase or
   * an observer callback replaces it with the outcome.
   */
  public String mPurchaseResult = "processing";

  /**
   * Becomes true only through onBillingSupported; until then purchase refuses every item without
   * contacting the service.
   */
  private boolean mBillingSupported = false;
  private Handler mHandler;
  private CustomPurchaseObserver mCustomPurchaseObserver;
  private BillingService mBillingService;

  public BillingHandler() {
    mHandler = new Handler();
    mCustomPurchaseObserver = new CustomPurchaseObserver(mHandler);

    mBillingService = new BillingService();
    // MainActivity.instance must already be assigned, so initInstance has to run after
    // MainActivity.onCreate sets it.
    mBillingService.setContext(MainActivity.instance);
    ResponseHandler.register(mCustomPurchaseObserver);

    // The support answer arrives later through onBillingSupported; this check leaves the flag
    // false either way.
    if (!mBillingService.checkBillingSupported()) {
      mBillingSupported = false;
    }
  }

  public String purchase(String p_itemID) {
    String message = "sent";
    mPurchaseResult = "processing";

    // Short-circuit: while support is unconfirmed, requestPurchase is never called; a false return
    // from it is reported the same way.
    if (!mBillingSupported || !mBillingService.requestPurchase(p_itemID, null)) {
      message = "not supported";
      mPurchaseResult = "not supported";
      System.out.println("BILLING NOT SUPPORTED");
    }

    return message;
  }

  public void onStart() {
    ResponseHandler.register(mCustomPurchaseObserver);
  }

  public void onStop() {
    ResponseHandler.unregister(mCustomPurchaseObserver);
  }

  public void onDestroy() {
    mBillingService.unbind();
  }

  /**
   * A {@link PurchaseObserver} that receives billing callbacks and records
   * the purchase result.
   */
  private class CustomPurchaseObserver extends PurchaseObserver {

    public CustomPurchaseObserver(Handler handler) {
      super(MainActivity.instance, handler);
    }

    @Override
    public void onBillingSupported(boolean supported) {
      mBillingSupported = supported;

      // Transactions are restored only after support is confirmed; a non-OK reply becomes "failed"
      // in onRestoreTransactionsResponse.
      if (mBillingSupported) {
        mBillingService.restoreTransactions();
      }
    }

    @Override
    public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
          int quantity, long purchaseTime, String developerPayload) {
      System.out.println("onPurchaseStateChange() itemId: " +
          itemId + " " + purchaseState);

      // Any other state leaves mPurchaseResult unchanged.
      if (purchaseState == Consts.PurchaseState.PURCHASED) {
        mPurchaseResult = "success";
      } else if (purchaseState == Consts.PurchaseState.CANCELED) {
        mPurchaseResult = "cancelled";
      } else if (purchaseState == Consts.PurchaseState.REFUNDED) {
        mPurchaseResult = "refunded";
      }
    }

    @Override
    public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
          Consts.ResponseCode responseCode) {
      // This response can set "success" before onPurchaseStateChange runs, which may then
      // overwrite it.
      if (responseCode == Consts.ResponseCode.RESULT_OK) {
        mPurchaseResult = "success";
      } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
        mPurchaseResult = "cancelled";
      } else {
        mPurchaseResult = "failed";
      }
    }

    @Override
    public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
          Consts.ResponseCode responseCode) {
      // Only failures are recorded; an OK reply keeps the current result.
      if (responseCode != Consts.ResponseCode.RESULT_OK) {
        mPurchaseResult = "failed";
      }
    }

  }

  public static String handleStart() {
    if (instance != null) {
      instance.onStart();
    }
    return "";
  }

  public static String handleStop() {
    if (instance != null) {
      instance.onStop();
    }
    return "";
  }

  public static String handleDestroy() {
    if (instance != null) {
      instance.onDestroy();
      // Clearing the instance lets a later initInstance build a new handler.
      instance = null;
    }
    MainActivity.instance = null;
    System.out.println("DDDDDDEEEEEEEEEEESSSSSSSSSSTYTTTTTTTTTTTTTRRRRRRRRROOOOOOOOOOYYYYYYYYYYYYYYYY");
    System.out.println("DDDDDDEEEEEEEEEEESSSSSSSSSSTYTTTTTTTTTTTTTRRRRRRRRROOOOOOOOOOYYYYYYYYYYYYYYYY");
    return "";
  }

  //***********************STATIC FUNCTIONS*************************
  public static String initInstance() {
    // An existing handler is kept, and the call reports "failed".
    if (instance != null) return "failed";
    instance = new BillingHandler();
    return "success";
  }

  public static String attemptPurchase(String p_itemName) {
    return instance == null ? "Instance has not been initialised. Call BillingHandler.initInstance()" : instance.purchase(p_itemName);
  }

  public static String getPurchaseResult() {
    return instance.mPurchaseResult;
  }

  public static String createAlert(String p_title, String p_message, String p_positiveText, String p_negativeText) {
    return GameActivity.getInstance().createAlert(p_title, p_message, p_positiveText, p_negativeText);
  }

  public static String getAlertResponse() {
    return GameActivity.getInstance().getAlertResponse();
  }
}
