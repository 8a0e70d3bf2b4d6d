/*
 * Stand-in for the outside privacy / ad-consent library, which can't be had here. It holds only the
 * members TouchRace calls: the consent dialog works; the ad service is not rebuilt, so no ad is shown.
 */
package com.ocolars.lib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.CheckBox;

public class arPrivacy {

  static final String PREFS = "arPrivacy";
  static final String DONT_ASK = "dont_ask_again";

  Activity activity;
  String url;
  String ad_id;
  int ad_layout_id;

  public arPrivacy(Activity activity, String url) {
    this.activity = activity;
    this.url = url;
  }

  public void setAdID(String ad_id) {
    this.ad_id = ad_id;
  }

  public void setAdLayoutID(int ad_layout_id) {
    this.ad_layout_id = ad_layout_id;
  }

  /** Shows the dialog, unless force is false and "don't ask again" was accepted before. */
  public void ShowDialog(int title, int text, int dont_ask_again, int accept, int info, int exit,
                         boolean force) {
    final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    if (!force && prefs.getBoolean(DONT_ASK, false)) return;

    final CheckBox box = new CheckBox(activity);
    box.setText(dont_ask_again);

    new AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(text)
        .setView(box)
        .setPositiveButton(accept, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            if (box.isChecked()) prefs.edit().putBoolean(DONT_ASK, true).apply();
          }
        })
        .setNeutralButton(info, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
          }
        })
        .setNegativeButton(exit, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            activity.finish();
          }
        })
        .show();
  }
}
