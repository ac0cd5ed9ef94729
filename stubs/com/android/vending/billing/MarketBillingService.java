// Stand-in for the store's in-app billing service (the market app on the device), which is not
// rebuilt here. Billing is supported; it keeps which items the app owns, none at first; a purchase
// is unpaid (RESULT_USER_CANCELED, nothing owned) unless a test sets sPaid.
package com.android.vending.billing;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class MarketBillingService {
  public static final int RESULT_OK = 0;
  public static final int RESULT_USER_CANCELED = 1;

  /** Whether the user pays for what is asked; only tests set it. */
  public static boolean sPaid = false;

  private final SharedPreferences mOwned;

  public MarketBillingService(Context context) {
    mOwned = context.getSharedPreferences("market_billing_owned", Context.MODE_PRIVATE);
  }

  public boolean isBillingSupported() {
    return true;
  }

  public int requestPurchase(String itemId) {
    if (!sPaid) return RESULT_USER_CANCELED;
    mOwned.edit().putLong(itemId, System.currentTimeMillis()).apply();
    return RESULT_OK;
  }

  /** Each owned item with its purchase time. */
  public Map<String, Long> restoreTransactions() {
    Map<String, Long> owned = new HashMap<>();
    for (Map.Entry<String, ?> item : mOwned.getAll().entrySet()) {
      owned.put(item.getKey(), (Long) item.getValue());
    }
    return owned;
  }
}
