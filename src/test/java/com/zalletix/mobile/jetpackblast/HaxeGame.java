/*
 * Runs the game's sequence once and prints each call with its answer. It starts the activity and
 * attempts every item from the items property, idling the main looper after each so the answer
 * arrives before the result is read. It then shows an alert and presses one button. Finally it
 * destroys the activity and tries one more purchase, which is expected to print the uninitialised
 * message.
 */
package com.zalletix.mobile.jetpackblast;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: plays the part of the game's Haxe code, which is not in this project, calling
 * BillingHandler's static functions. Not a test; run it as the README says, with
 * -Ditems=id,id... and -Dpress=positive|negative.
 */
@RunWith(RobolectricTestRunner.class)
public class HaxeGame {
  @Test
  public void play() {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    shadowOf(Looper.getMainLooper()).idle();
    // Items are split on commas with no trimming, so "a, b" asks for " b"; with no property set,
    // only gems_100 is tried.
    for (String item : System.getProperty("items", "gems_100").split(",")) {
      System.out.println("attemptPurchase(\"" + item + "\") -> " + BillingHandler.attemptPurchase(item));
      shadowOf(Looper.getMainLooper()).idle();
      System.out.println("getPurchaseResult() -> " + BillingHandler.getPurchaseResult());
    }
    System.out.println("createAlert(\"Buy?\", \"100 gems\", \"Yes\", \"No\") -> "
        + BillingHandler.createAlert("Buy?", "100 gems", "Yes", "No"));
    // Any press value other than "positive", including a misspelling, presses the negative button.
    boolean positive = "positive".equals(System.getProperty("press", "positive"));
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(
        positive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("getAlertResponse() -> " + BillingHandler.getAlertResponse());
    controller.pause().stop().destroy();
    System.out.println("attemptPurchase(\"gems_100\") -> " + BillingHandler.attemptPurchase("gems_100"));
  }
}
