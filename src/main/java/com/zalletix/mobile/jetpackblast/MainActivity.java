/*
 * Publishes itself as the static instance and forwards its create, start, stop and destroy
 * lifecycle steps to BillingHandler's static hooks.
 */
package com.zalletix.mobile.jetpackblast;

import android.os.Bundle;

import org.haxe.nme.GameActivity;

public class MainActivity extends GameActivity {
  public static MainActivity instance;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must be assigned before initInstance, because the BillingHandler constructor reads it.
    instance = this;
    BillingHandler.initInstance();
  }

  @Override
  protected void onStart() {
    super.onStart();
    BillingHandler.handleStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
    BillingHandler.handleStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    BillingHandler.handleDestroy();
  }
}
