/*
 * Purchase states and store response codes; ResponseCode.valueOf(int) picks by declaration order,
 * so reordering the constants changes the mapping, and out-of-range ints such as -1 or 3 give
 * RESULT_ERROR.
 */
package com.zalletix.mobile.jetpackblast;

public class Consts {
  /** The state of an item as the store reports it. */
  public enum PurchaseState {
    PURCHASED, CANCELED, REFUNDED
  }

  /** The store's answer to a request; RESULT_ERROR stands for any other failure. */
  public enum ResponseCode {
    RESULT_OK, RESULT_USER_CANCELED, RESULT_ERROR;

    public static ResponseCode valueOf(int index) {
      ResponseCode[] values = values();
      return index >= 0 && index < values.length ? values[index] : RESULT_ERROR;
    }
  }
}
