/*
 * Sets a drawable resource as the left compound drawable of a Button or EditText at its intrinsic
 * size, clearing the other three sides.
 */
package miveren.hlibs.android

import android.content.Context
import android.widget.Button
import android.widget.EditText

class UIHelpers {
    companion object {
        @JvmStatic
        fun setButtonIconLeft(context: Context, view: Button, id: Int) {
            view.setCompoundDrawablesWithIntrinsicBounds(context.resources.getDrawable(id), null, null, null)
        }

        @JvmStatic
        fun setEditTextIconLeft(context: Context, view: EditText, id: Int) {
            view.setCompoundDrawablesWithIntrinsicBounds(context.resources.getDrawable(id), null, null, null)
        }
    }
}
