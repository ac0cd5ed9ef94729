// Stand-in for the NME engine's GameActivity, which is not rebuilt here (no rendering, sound or
// native library): it keeps the running activity and shows the alerts that the game asks for.
package org.haxe.nme;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

public class GameActivity extends Activity {
  private static GameActivity activity;

  private String mAlertResponse = "waiting";

  public static GameActivity getInstance() {
    return activity;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = this;
  }

  public String createAlert(String title, String message, String positiveText, String negativeText) {
    mAlertResponse = "waiting";
    new AlertDialog.Builder(this).setTitle(title).setMessage(message)
        .setPositiveButton(positiveText, (dialog, which) -> mAlertResponse = "positive")
        .setNegativeButton(negativeText, (dialog, which) -> mAlertResponse = "negative")
        .show();
    return "";
  }

  public String getAlertResponse() {
    return mAlertResponse;
  }
}
