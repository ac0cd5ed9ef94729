/*
 * Robolectric tests that drive MainActivity through its lifecycle and call BillingHandler's static
 * functions against the stub billing service. Store answers are posted to the main looper, so each
 * test calls idle() before reading a result; reads made before it still see the earlier state.
 * tearDown resets the static sPaid flag and BillingHandler's state so that one test's purchases
 * don't leak into the next.
 */
package com.zalletix.mobile.jetpackblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.android.vending.billing.MarketBillingService;

import org.haxe.nme.GameActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BillingHandlerTest {
  private ActivityController<MainActivity> mController;

  /**
   * setup() runs create, start and resume; the idle then delivers any answers posted during
   * startup.
   */
  private void start() {
    mController = Robolectric.buildActivity(MainActivity.class).setup();
    idle();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  @After
  public void tearDown() {
    MarketBillingService.sPaid = false;
    BillingHandler.handleDestroy();
  }

  @Test
  public void startMakesTheInstances() {
    mController = Robolectric.buildActivity(MainActivity.class).create();
    assertSame(mController.get(), MainActivity.instance);
    assertSame(mController.get(), GameActivity.getInstance());
    assertNotNull(BillingHandler.instance);
    assertEquals("failed", BillingHandler.initInstance());
  }

  @Test
  public void alertAnswersTheButtonPressed() {
    start();
    BillingHandler.createAlert("Buy?", "100 gems", "Yes", "No");
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals("Buy?", shadowOf(dialog).getTitle().toString());
    assertEquals("100 gems", shadowOf(dialog).getMessage().toString());
    assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    // Before a button is pressed the answer is "waiting", and a second alert resets it to that, as
    // checked below.
    assertEquals("waiting", BillingHandler.getAlertResponse());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals("positive", BillingHandler.getAlertResponse());

    BillingHandler.createAlert("Buy?", "100 gems", "Yes", "No");
    assertEquals("waiting", BillingHandler.getAlertResponse());
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle();
    assertEquals("negative", BillingHandler.getAlertResponse());
  }

  @Test
  public void lifecycleRegistersAndReleasesTheObserver() {
    start();
    BillingHandler billing = BillingHandler.instance;
    // While stopped, the purchase is still sent, but its cancelled answer is expected not to reach
    // the handler, leaving "processing"; after restart and resume, the next answer arrives as
    // "cancelled".
    mController.pause().stop();
    assertEquals("sent", BillingHandler.attemptPurchase("gems_100"));
    idle();
    assertEquals("processing", BillingHandler.getPurchaseResult());

    mController.restart().resume();
    assertEquals("sent", BillingHandler.attemptPurchase("gems_100"));
    idle();
    assertEquals("cancelled", BillingHandler.getPurchaseResult());

    // After destroy, the static calls are expected to report the missing instance, while the kept
    // object answers "not supported".
    mController.pause().stop().destroy();
    assertNull(MainActivity.instance);
    assertEquals("Instance has not been initialised. Call BillingHandler.initInstance()",
        BillingHandler.attemptPurchase("gems_100"));
    assertEquals("not supported", billing.purchase("gems_100"));
  }

  @Test
  public void billingIsCheckedOnStart() {
    mController = Robolectric.buildActivity(MainActivity.class).create();
    // Only create has run and nothing is idled yet, so the support answer is still queued and the
    // purchase is refused; after idle, it is sent.
    assertEquals("not supported", BillingHandler.attemptPurchase("gems_100"));
    idle();
    assertEquals("sent", BillingHandler.attemptPurchase("gems_100"));
  }

  @Test
  public void purchaseIsCancelledUnpaidAndRestoredWhenPaid() {
    start();
    assertEquals("sent", BillingHandler.attemptPurchase("gems_100"));
    assertEquals("processing", BillingHandler.getPurchaseResult());
    idle();
    assertEquals("cancelled", BillingHandler.getPurchaseResult());

    // With sPaid set, the stub stores the item and returns 0, which is read as RESULT_OK, so a
    // PURCHASED change follows and the result becomes "success".
    MarketBillingService.sPaid = true;
    assertEquals("sent", BillingHandler.attemptPurchase("gems_100"));
    idle();
    assertEquals("success", BillingHandler.getPurchaseResult());

    // sPaid is cleared before the restart, so the "success" after start comes with no new
    // purchase; the stub still stores the item bought above.
    MarketBillingService.sPaid = false;
    mController.pause().stop().destroy();
    start();
    assertEquals("success", BillingHandler.getPurchaseResult());
  }

  @Test
  public void observerBranches() {
    start();
    // Answers are injected straight through handOver to reach each observer branch.
    ResponseHandler.handOver(observer -> observer.onPurchaseStateChange(
        Consts.PurchaseState.CANCELED, "gems_100", 1, 0, null));
    idle();
    assertEquals("cancelled", BillingHandler.getPurchaseResult());
    ResponseHandler.handOver(observer -> observer.onPurchaseStateChange(
        Consts.PurchaseState.REFUNDED, "gems_100", 1, 0, null));
    idle();
    assertEquals("refunded", BillingHandler.getPurchaseResult());
    ResponseHandler.handOver(observer -> observer.onRequestPurchaseResponse(
        new BillingService.RequestPurchase(), Consts.ResponseCode.valueOf(6)));
    idle();
    assertEquals("failed", BillingHandler.getPurchaseResult());
    BillingHandler.attemptPurchase("gems_100");
    // The purchase above queues a cancelled answer first; this restore error runs after it in
    // queue order, so the final result is "failed".
    ResponseHandler.handOver(observer -> observer.onRestoreTransactionsResponse(
        new BillingService.RestoreTransactions(), Consts.ResponseCode.RESULT_ERROR));
    idle();
    assertEquals("failed", BillingHandler.getPurchaseResult());
  }
}
