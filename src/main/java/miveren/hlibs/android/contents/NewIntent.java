/*
 * Builds an Intent for the given activity class. NEW_TASK allows it to be started from a
 * non-activity context, and CLEAR_TOP closes any activities above an existing instance of the
 * target.
 */
package miveren.hlibs.android.contents;

import android.content.Context;
import android.content.Intent;

public class NewIntent {
	public static Intent Build(Context context,Class<?> activity){
		Intent intent = new Intent(context, activity);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;  
	}
}
