/*
 * Exposes the dialog package's InputDialog in the helper package unchanged.
 */
package miveren.hlibs.android.helper;

import android.content.Context;

public class InputDialog extends miveren.hlibs.android.dialog.InputDialog {
    public InputDialog(Context context) {
        super(context);
    }
}
