/*
 * Builds and shows a Material alert dialog in one call. config fills the builder, onCreated runs
 * when the dialog is shown, and onClick replaces the positive button's handler.
 */
package miveren.hlibs.android.dialog;

import android.content.Context;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import miveren.hlibs.java.A;
import miveren.hlibs.java.F1;

public class DialogBuilder {
    public static AlertDialog Build(Context context, A<MaterialAlertDialogBuilder> config) {
        return Build(context, config, null, null);
    }

    public static AlertDialog Build(Context context, A<MaterialAlertDialogBuilder> config, F1<Boolean, Button> onClick) {
        return Build(context, config, null, onClick);
    }

    /**
     * The positive button is rewired in the show listener because the dialog's buttons are only
     * available once it is shown. If onClick returns true the dialog is dismissed; if it returns
     * false the dialog stays open, for example while input is invalid. A null button is skipped.
     */
    public static AlertDialog Build(
            Context context,
            A<MaterialAlertDialogBuilder> config,
            A<AlertDialog> onCreated,
            F1<Boolean, Button> onClick) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        config.a(builder);
        AlertDialog dialog = builder.create();

        dialog.setOnShowListener(dlg -> {
            if (onCreated != null)
                onCreated.a(dialog);

            if (onClick != null) {
                final Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (button != null)
                    button.setOnClickListener(view -> {
                        if (onClick.f((Button) view))
                            dlg.dismiss();
                    });
            }
        });
        dialog.show();

        return dialog;
    }
}
