/*
 * Builds Material-styled alert dialogs for messages, confirmations, choices and text or number
 * input, all from helpers on the companion of a MaterialAlertDialogBuilder subclass. The input
 * helpers inflate a layout, pre-fill its field and build the dialog. In the dialog's show listener
 * they replace the OK button's click handling, so the caller's callback decides whether the dialog
 * closes by returning true. Dialogs built from an InputDialog go through the overridden create(),
 * which makes the window focusable for the soft keyboard; helpers that start from a plain
 * MaterialAlertDialogBuilder skip that step. Several Build overloads return the unshown builder
 * and leave Show() or create().show() to the caller.
 */
package miveren.hlibs.android.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText

import miveren.hlibs.R
import miveren.hlibs.android.helper.Ui
import miveren.hlibs.android.inet.Browser
import miveren.hlibs.java.A
import miveren.hlibs.java.F1
import miveren.hlibs.other.Parse

/**
 * Builder whose create() prepares the window for typing; view keeps the inflated content so
 * listeners attached after create() can still reach the input fields.
 */
open class InputDialog(context: Context) : MaterialAlertDialogBuilder(context) {
    /**
     * Set only by helpers that inflate a layout and stays null otherwise. The show and dismiss
     * listeners read it when they fire, not when the dialog is built.
     */
    var view: View? = null

    /**
     * Every helper that builds from an InputDialog passes through here, so message-only dialogs
     * get these window settings too.
     */
    override fun create(): AlertDialog {
        val dialog = super.create()
        // let the dialog take focus so the soft keyboard can appear
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        // Requests the keyboard whenever the window gains focus, so a pre-filled field is ready
        // for typing without a tap.
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return dialog
    }

    /**
     * Builds through the overridden create() and shows the result; the AlertDialog is not
     * returned, so the caller keeps no handle for dismissing it later.
     */
    fun Show() {
        create().show()
    }

    companion object {

        /**
         * Password version of the text prompt: same flow as showGetStringInput but with the
         * password layout. The callback receives the field text on OK, and the prompt closes only
         * if it returns true.
         */
        fun showGetPasswordInput(
            context: Context, title: String?,
            default_mess: String?, callback: F1<Boolean, String?>,
            icon: Int
        ) {
            val dialog = InputDialog(context)
            dialog.setTitle(title)
            // Inflated without a parent because setView attaches it to the dialog later; it is
            // stored in view so the field can be found by id right after.
            dialog.view =
                LayoutInflater.from(context).inflate(R.layout.hn_item_one_input_password, null)
            dialog.setView(dialog.view)
            val edittext: EditText = dialog.view!!
                .findViewById<EditText>(R.id.editText)
            if (icon != 0) {
                dialog.setIcon(icon)
            }
            if (default_mess != null) {
                edittext.setText(default_mess)
                // Selects the whole default, so the first keystroke replaces it; for "abc" the
                // selection is 0..3, and for "" it is just a cursor at 0.
                edittext.setSelection(0, default_mess.length)
            }
            // A null listener still creates the OK button, which is what lets the show listener
            // fetch it and attach the real handler.
            dialog.setPositiveButton(R.string.ok, null as DialogInterface.OnClickListener?)
            dialog.setNegativeButton(
                R.string.cancel
            ) { dialog1: DialogInterface, which: Int -> dialog1.dismiss() }
            val accept = dialog.create()
            // getButton is looked up here because the dialog's buttons are only set up once it is
            // showing.
            accept.setOnShowListener {
                val b_pos: Button = accept.getButton(Dialog.BUTTON_POSITIVE)
                // Replacing the button's own click listener bypasses the dialog's automatic
                // dismiss. A callback that returns false, for example on empty input, leaves the
                // dialog open with the text intact.
                b_pos.setOnClickListener {
                    if (callback.f(edittext.text.toString())) {
                        accept.dismiss()
                    }
                }

            }
            // Back press and outside taps are disabled, so the prompt closes only through Cancel
            // or an accepted OK.
            accept.setCancelable(false)
            accept.setCanceledOnTouchOutside(false)
            accept.show()
        }

        /**
         * Same prompt as showGetStringInput, but it is built from a plain
         * MaterialAlertDialogBuilder, so the window flags from create() are not applied. An icon
         * of 0 means no icon.
         */
        fun Input(
            context: Context, title: String?,
            default_mess: String?, callback: F1<Boolean, String?>,
            icon: Int = 0
        ) {
            val builder = MaterialAlertDialogBuilder(context)
            builder.setTitle(title)
            val view = LayoutInflater.from(context).inflate(R.layout.hn_item_one_input, null)
            builder.setView(view)
            val edittext: EditText = view.findViewById<EditText>(R.id.editText)
            if (icon != 0) {
                builder.setIcon(icon)
            }
            if (default_mess != null) {
                edittext.setText(default_mess)
                edittext.setSelection(0, default_mess.length)
            }
            builder.setPositiveButton(R.string.ok, null as DialogInterface.OnClickListener?)
            builder.setNegativeButton(
                R.string.cancel
            ) { dialog1: DialogInterface, which: Int -> dialog1.dismiss() }
            val accept = builder.create()
            accept.setOnShowListener {
                val b_pos: Button = accept.getButton(Dialog.BUTTON_POSITIVE)
                b_pos.setOnClickListener {
                    if (callback.f(edittext.text.toString())) {
                        accept.dismiss()
                    }
                }

            }
            accept.setCancelable(false)
            accept.setCanceledOnTouchOutside(false)
            accept.show()
        }

        /**
         * Delegates to the five-argument Build with the platform info icon; the OK button appears
         * only when calback is non-null.
         */
        @Deprecated("Using Confirm for support M3 design")
        fun BuildConfirmDialog(
            context: Context, title: String?, mess: String?, calback: Runnable?,
        ) {
            Build(context, title, mess, calback, android.R.drawable.ic_menu_info_details)
        }

        @Deprecated(
            """Using Show for support M3 design"""
        )
        /**
         * Null title or message becomes "", and the single "Ok" button only closes the dialog.
         */
        fun ShowDialog(context: Context, title: String?, mess: String?) {
            val dialog = InputDialog(context)
            dialog.setMessage(mess ?: "")
            dialog.setTitle(title ?: "")
            dialog.setPositiveButton("Ok") { _, _ -> }
            dialog.Show()
        }

        @Deprecated(
            """Using Show for support M3 design"""
        )
        /**
         * Has no buttons, so the user closes it with back or an outside tap, which the default
         * cancelable setting allows.
         */
        fun ShowDialog(context: Context, mess: String?) {
            val dialog = InputDialog(context)
            dialog.setMessage(mess)
            dialog.Show()
        }

        /**
         * Shows a message that closes itself after time milliseconds; for 2000 it is dismissed
         * about two seconds after show().
         */
        fun ShowDelayDialog(context: Context, mess: String?, time: Int) {
            val builder = InputDialog(context)
            builder.setMessage(mess)
            val dialog: AlertDialog = builder.create()
            dialog.show()
            // A no-argument Handler binds to the calling thread's Looper, so this must be called
            // from a thread that has one, such as the main thread. The attach check skips dismiss
            // when the dialog's window is already gone, for example after the user closed it.
            Handler().postDelayed(
                Runnable { Ui.r(Runnable { if (dialog.window?.decorView?.isAttachedToWindow == true) dialog.dismiss() }) }, time.toLong()
            )
        }

        /**
         * Starts with an empty default, so the field opens blank with no selection.
         */
        fun showGetStringInput(
            context: Context,
            title: String?,
            callback: F1<Boolean, String?>
        ) {
            showGetStringInput(context, title, "", callback, 0)
        }

        /**
         * Fixes the icon at 0; this overload is preferred over the five-argument one with a
         * default icon because it needs no defaults.
         */
        fun showGetStringInput(
            context: Context,
            title: String?,
            default_mess: String?,
            callback: F1<Boolean, String?>
        ) {
            showGetStringInput(context, title, default_mess, callback, 0)
        }

        /**
         * Numeric prompt. A null defValue leaves the field empty, and no selection is set, so the
         * cursor follows the platform's placement after setText.
         */
        fun showNumberPicker(
            context: Context, title: String?,
            defValue: Int?, callback: F1<Boolean, Int>, icon: Int = 0
        ) {
            val builder = MaterialAlertDialogBuilder(context)
            builder.setTitle(title)
            val view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_number_picker, null)
            builder.setView(view)
            val edittext = view.findViewById<TextInputEditText>(R.id.text_number)
            if (icon != 0) {
                builder.setIcon(icon)
            }
            if (defValue != null) {
                edittext.setText(defValue.toString())
            }
            builder.setPositiveButton(R.string.ok, null as DialogInterface.OnClickListener?)
            builder.setNegativeButton(
                R.string.cancel
            ) { dialog1: DialogInterface, which: Int -> dialog1.dismiss() }
            val accept = builder.create()
            accept.setOnShowListener {
                val b_pos: Button = accept.getButton(Dialog.BUTTON_POSITIVE)
                b_pos.setOnClickListener {
                    // The raw text goes through Parse.parseIntZero before the callback sees it; as
                    // with the text prompts, true closes the dialog.
                    if (callback.f(Parse.parseIntZero(edittext.text.toString()))) {
                        accept.dismiss()
                    }
                }

            }
            accept.setCancelable(false)
            accept.setCanceledOnTouchOutside(false)
            accept.show()
        }

        /**
         * Password prompt with an empty default and no icon.
         */
        fun showGetPasswordInput(
            context: Context,
            title: String?,
            callback: F1<Boolean, String?>
        ) {
            showGetPasswordInput(context, title, "", callback, 0)
        }

        @Deprecated("")
        fun Build1(
            context: Context,
            title: String?,
            default_mess: String?,
            callback: F1<Boolean, String?>
        ) {
            // Passes icon 0, meaning no icon.
            Build1(context, title, default_mess, callback, 0)
        }

        fun Build1(
            context: Context, title: String?,
            default_mess: String?, callback: F1<Boolean, String?>,
            icon: Int
        ) {
            // Forwards unchanged to showGetStringInput.
            showGetStringInput(context, title, default_mess, callback, icon)
        }

        /**
         * Main text prompt. The title is applied even when null, and default_mess null leaves the
         * field as the layout defines it.
         */
        fun showGetStringInput(
            context: Context, title: String?,
            default_mess: String?, callback: F1<Boolean, String?>,
            icon: Int = 0
        ) {
            val dialog = InputDialog(context)
            dialog.setTitle(title)
            dialog.view =
                LayoutInflater.from(context).inflate(R.layout.hn_item_one_input, null)
            dialog.setView(dialog.view)
            val edittext: EditText = dialog.view!!
                .findViewById<EditText>(R.id.editText)
            if (icon != 0) {
                dialog.setIcon(icon)
            }
            if (default_mess != null) {
                edittext.setText(default_mess)
                edittext.setSelection(0, default_mess.length)
            }
            dialog.setPositiveButton(R.string.ok, null as DialogInterface.OnClickListener?)
            dialog.setNegativeButton(
                R.string.cancel
            ) { dialog1: DialogInterface, which: Int -> dialog1.dismiss() }
            val accept = dialog.create()
            accept.setOnShowListener {
                val b_pos: Button = accept.getButton(Dialog.BUTTON_POSITIVE)
                b_pos.setOnClickListener {
                    if (callback.f(edittext.text.toString())) {
                        accept.dismiss()
                    }
                }

            }
            accept.setCancelable(false)
            accept.setCanceledOnTouchOutside(false)
            accept.show()
        }

        /**
         * Confirmation dialog built from an InputDialog. Without a callback only Cancel is shown,
         * so there is no way to accept.
         */
        fun Build(
            context: Context, title: String?,
            mess: String?, callback: Runnable?, icon: Int
        ) {
            val dialog = InputDialog(context)
            dialog.setTitle(title)
            if (icon != 0) {
                dialog.setIcon(icon)
            }
            dialog.setMessage(mess)
            // The OK handler runs the callback and then relies on the dialog's normal button
            // dismissal.
            if (callback != null) {
                dialog.setPositiveButton(
                    R.string.ok
                ) { _, _ -> callback.run() }
            }
            dialog.setNegativeButton(
                R.string.cancel
            ) { dialog1: DialogInterface, which: Int -> dialog1.dismiss() }
            dialog.create().show()
        }

        /**
         * A message id of 0 becomes an empty message instead of being resolved, since getString(0)
         * would fail.
         */
        fun Build(context: Context, title: String?, mess: Int, callback: Runnable?) {
            if (mess != 0) {
                Build(context, title, context.getString(mess), callback, 0)
            } else {
                Build(context, title, "", callback, 0)
            }
        }

        /**
         * Uses an empty title and no icon.
         */
        fun Build(
            context: Context, mess: String?,
            callback: Runnable?
        ) {
            Build(context, "", mess, callback, 0)
        }

        /**
         * Returns the builder without showing it; an id of 0 skips that part rather than resolving
         * it.
         */
        fun Build(
            context: Context,
            title: Int,
            mess: Int
        ): InputDialog {
            val dialog = InputDialog(context)
            if (title != 0) dialog.setTitle(context.getString(title))
            if (mess != 0) dialog.setMessage(context.getString(mess))

            return dialog
        }

        @JvmStatic
        fun Build(
            context: Context,
            title: String?,
            mess: String?
        ): InputDialog {
            val dialog = InputDialog(context)
            dialog.setTitle(title ?: "")
            dialog.setMessage(mess ?: "")
            return dialog
        }

        /**
         * The message goes into the layout's TextView, not into setMessage. With layoutid 0 the
         * message is dropped. title must be a valid resource id, because it is resolved without a
         * 0 check.
         */
        fun Build(context: Context, title: Int, mess: Int, layoutid: Int): InputDialog {
            val dialog = InputDialog(context)
            dialog.setTitle(context.getString(title))
            if (layoutid != 0) {
                dialog.view = LayoutInflater.from(context).inflate(layoutid, null)
                dialog.setView(dialog.view)
                if (mess != 0) {
                    // When mess is non-zero, the inflated layout must contain a TextView with id
                    // textView; otherwise this assignment fails.
                    val mess_textview: TextView = dialog.view!!.findViewById(R.id.textView)
                    mess_textview.setText(mess)
                }
            }

            return dialog
        }

        /**
         * Returns a buttonless, untitled builder whose content is the given layout, or an empty
         * builder when layoutid is 0.
         */
        fun Build(context: Context, layoutid: Int): InputDialog {
            val dialog = InputDialog(context)
            if (layoutid != 0) {
                dialog.view = LayoutInflater.from(context).inflate(layoutid, null)
                dialog.setView(dialog.view)
            }
            return dialog
        }

        /**
         * Returns with only a Cancel button. The caller adds any positive action and then shows
         * the dialog.
         */
        fun Build(
            context: Context, title: String?, mess: String?,
            layoutid: Int
        ): InputDialog {
            val dialog = InputDialog(context)
            dialog.setTitle(title)
            dialog.setMessage(mess)
            if (layoutid != 0) {
                dialog.view = LayoutInflater.from(context).inflate(layoutid, null)
                dialog.setView(dialog.view)
            }
            dialog.setNegativeButton(
                R.string.cancel
            ) { dialog1: DialogInterface, which: Int -> dialog1.dismiss() }
            return dialog
        }

        /**
         * Information dialog whose only button is Close, placed in the negative slot; its empty
         * handler is enough because button clicks dismiss the dialog. A null icon or message is
         * skipped.
         */
        fun Show(
            context: Context, title: String, mess: String? = null, icon: Int? = null
        ) {
            MaterialAlertDialogBuilder(context)
                .setNegativeButton(
                    R.string.close
                ) { dialog1: DialogInterface, which: Int -> }
                .also {
                    it.setTitle(title)
                    if (icon != null) {
                        it.setIcon(icon)
                    }
                    if (mess != null) {
                        it.setMessage(mess)
                    }
                }.show()
        }

        /**
         * Close, in the neutral slot, runs the callback; OK only closes the dialog.
         */
        fun Cancel(
            context: Context, title: String, mess: String? = null, callback: Runnable,
        ) {
            MaterialAlertDialogBuilder(context)
                .setNeutralButton(
                    R.string.close
                ) { dialog1: DialogInterface, which: Int -> callback.run() }
                .setPositiveButton(
                    R.string.ok
                ) { dialog1: DialogInterface, which: Int -> }
                .also {
                    it.setTitle(title)
                    if (mess != null) {
                        it.setMessage(mess)
                    }
                }.show()
        }

        /**
         * OK runs the callback; Close, in the neutral slot, does nothing beyond closing.
         */
        fun Confirm(
            context: Context,
            title: String,
            mess: String? = null,
            callback: Runnable,
        ) {
            MaterialAlertDialogBuilder(context)
                .setNeutralButton(
                    R.string.close
                ) { dialog1: DialogInterface, which: Int -> }
                .setPositiveButton(
                    R.string.ok
                ) { dialog1: DialogInterface, which: Int -> callback.run() }
                .also {
                    it.setTitle(title)
                    if (mess != null) {
                        it.setMessage(mess)
                    }
                }.show()
        }

        /**
         * Same as the Confirm above but with an icon; icon is required here and is applied without
         * a 0 check.
         */
        fun Confirm(
            context: Context, title: String, mess: String? = null,
            icon: Int,
            callback: Runnable,
        ) {
            MaterialAlertDialogBuilder(context).setIcon(icon)
                .setNeutralButton(R.string.close) { dialog1: DialogInterface?, which: Int -> }
                .setPositiveButton(
                    R.string.ok
                ) { dialog1: DialogInterface, which: Int -> callback.run() }
                .also {
                    it.setTitle(title)
                    if (mess != null) {
                        it.setMessage(mess)
                    }
                }.show()
        }

        /**
         * Same as Confirm, but the positive button shows label instead of the OK string.
         */
        fun Confirm(
            context: Context, title: String,
            mess: String? = null, callback: Runnable, label: String
        ) {
            MaterialAlertDialogBuilder(context)
                .setNeutralButton(R.string.close) { dialog1: DialogInterface, which: Int -> }
                .setPositiveButton(label) { dialog1: DialogInterface, which: Int -> callback.run() }
                .also {
                    it.setTitle(title)
                    if (mess != null) {
                        it.setMessage(mess)
                    }
                }.show()
        }

        /**
         * Three-way choice: the button labelled optionLabel1 runs option1, OK runs option2, and
         * Close runs neither.
         */
        fun Ask(
            context: Context, title: String, mess: String? = null,
            option1: Runnable, option2: Runnable, optionLabel1: String,
        ) {
            MaterialAlertDialogBuilder(context)
                .setNeutralButton(R.string.close) { dialog1: DialogInterface, which: Int -> }
                .setNegativeButton(optionLabel1) { dialog1: DialogInterface, which: Int -> option1.run() }
                .setPositiveButton(R.string.ok) { dialog1: DialogInterface, which: Int -> option2.run() }
                .also {
                    it.setTitle(title)
                    if (mess != null) {
                        it.setMessage(mess)
                    }
                }

                .show()
        }

        /**
         * Help dialog. Privacy opens a fixed policy page in a browser tab, Help opens helpLink,
         * and Close dismisses. Title and message are required.
         */
        fun InfoDialogs(
            context: Context, title: String, mess: String, helpLink: String,
        ) {
            MaterialAlertDialogBuilder(context).setNeutralButton(
                R.string.close
            ) { dialog, which -> dialog.dismiss() }
                .setNegativeButton(
                    context.getString(R.string.privacy)
                ) { dialog, which ->
                    Browser.startTab(
                        context,
                        "https://apps.example/p/privacy-policy.html"
                    )
                }
                .setPositiveButton(context.getString(R.string.help)) { _, _ ->
                    Browser.startTab(context, helpLink)
                }.also {
                    it.setTitle(title)
                    it.setMessage(mess)
                }.show()
        }

        /**
         * Custom-layout dialog with hooks. callback configures the builder, callbackPositiveButton
         * vets OK, and dissmisscallback receives the view when the dialog closes. title must be a
         * valid resource id.
         */
        fun Build(
            context: Context,
            title: Int,
            mess: Int,
            layoutid: Int,
            callback: A<InputDialog>,
            callbackPositiveButton: F1<Boolean, View>,
            dissmisscallback: A<View>,
        ) {
            val dialog = InputDialog(context)
            dialog.setTitle(context.getString(title))
            if (layoutid != 0) {
                dialog.view = LayoutInflater.from(context).inflate(layoutid, null)
                dialog.setView(dialog.view)
                if (mess != 0) {
                    val mess_textview: TextView = dialog.view!!.findViewById(R.id.textView)
                    mess_textview.setText(mess)
                }
            }
            dialog.setNegativeButton(
                R.string.cancel
            ) { dialog1: DialogInterface, which: Int -> dialog1.dismiss() }

            // Runs before create(), so any buttons or settings the caller adds to the builder here
            // are part of the built dialog. That includes the positive button the show listener
            // below takes over.
            callback.a(dialog)

            val accept = dialog.create()
            accept.setOnShowListener {
                val b_pos: Button = accept.getButton(Dialog.BUTTON_POSITIVE)
                b_pos.setOnClickListener {
                    // Receives the inflated view, so the callback can read its fields; with
                    // layoutid 0 view is null and null is what it receives.
                    if (callbackPositiveButton.f(dialog.view)) {
                        accept.dismiss()
                    }
                }

            }
            // Fires on every close, whether through Cancel, an accepted OK or back, since this
            // dialog stays cancelable.
            accept.setOnDismissListener { dissmisscallback.a(dialog.view) }
            accept.show()
        }

        /**
         * Same flow as the overload above, without a title or message; the caller's callback
         * supplies anything else the dialog needs.
         */
        fun Build(
            context: Context,
            layoutid: Int, callback: A<InputDialog>,
            callbackPositiveButton: F1<Boolean, View>,
            dissmisscallback: A<View>,
        ) {
            val dialog = InputDialog(context)
            if (layoutid != 0) {
                dialog.view = LayoutInflater.from(context).inflate(layoutid, null)
                dialog.setView(dialog.view)
            }
            dialog.setNegativeButton(
                R.string.cancel
            ) { dialog1: DialogInterface, which: Int -> dialog1.dismiss() }

            callback.a(dialog)

            val accept = dialog.create()
            accept.setOnShowListener {
                val b_pos: Button = accept.getButton(Dialog.BUTTON_POSITIVE)
                b_pos.setOnClickListener {
                    if (callbackPositiveButton.f(dialog.view)) {
                        accept.dismiss()
                    }
                }

            }
            accept.setOnDismissListener { dissmisscallback.a(dialog.view) }
            accept.show()
        }
    }
}
