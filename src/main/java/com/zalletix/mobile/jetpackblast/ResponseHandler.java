/*
 * Keeps one static observer for all answers: register replaces any earlier one, and while none is
 * set, handOver drops answers. Each answer goes to the observer current at handOver time, even if
 * that observer is unregistered before the posted task runs.
 */
package com.zalletix.mobile.jetpackblast;

import java.util.function.Consumer;

/**
 * Hands each answer of the store from {@link BillingService} to the registered
 * {@link PurchaseObserver}, posted to its handler; with none registered the
 * answer is dropped.
 */
public class ResponseHandler {
  private static PurchaseObserver sPurchaseObserver;

  public static synchronized void register(PurchaseObserver observer) {
    sPurchaseObserver = observer;
  }

  public static synchronized void unregister(PurchaseObserver observer) {
    sPurchaseObserver = null;
  }

  static synchronized void handOver(Consumer<PurchaseObserver> answer) {
    final PurchaseObserver observer = sPurchaseObserver;
    if (observer != null) {
      observer.mHandler.post(() -> answer.accept(observer));
    }
  }
}
