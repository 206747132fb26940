/*
 * Starts the external address-picker action for a result; if starting it throws, starts the
 * AddLocation activity with the same result code instead. The context must be an Activity.
 */
package miveren.hlibs.android.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import miveren.hlibs.android.dialog.AddLocation;

public class AddressPicker {
  public static void startAddressPicker(Context context, int result_code) {
    try {
      Intent intent=new Intent("miveren.myplace.Activity.AddressPicker");
      ((Activity)context).startActivityForResult(intent, result_code);
    } catch (Exception e) {
      ((Activity)context).startActivityForResult(new Intent(context, AddLocation.class), result_code);
    }
  }
}
