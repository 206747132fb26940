/*
 * Shows a bottom sheet with one checkable chip per entry in icons and switches the app's launcher
 * component when a chip is tapped. Each entry is read by position: index 0 is a component class
 * name in this package, index 1 is a drawable resource id written as text, and index 2 is the chip
 * label. A tap disables every listed component, enables the chosen one, hands the entry to
 * callback and dismisses the sheet. onCreateDialog opens the sheet fully expanded.
 */
package miveren.hlibs.android.bottomsheets

import android.app.Dialog
import android.content.ComponentName
import android.content.pm.PackageManager
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import miveren.hlibs.R
import miveren.hlibs.android.HContext
import miveren.hlibs.java.A

class ChangeIcon(val currentIcon : String, val icons: Array<Array<String>>, val callback : A<Array<String>>) : BottomSheetDialogFragment() {
    /** What the fragment manager calls when it restores the sheet (rotation, process restore). */
    constructor() : this("", arrayOf(), A<Array<String>> { })

    companion object {
        const val TAG = "ChangeIcon"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.modal_select_app_icon, container, false)

        val chipGroup = view.findViewById<ChipGroup>(R.id.chipGroup)

        // Below API 25 the warning card is shown; on newer versions it keeps whatever visibility
        // the layout gives it.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N_MR1) {
            val cardWarning = view.findViewById<MaterialCardView>(R.id.card_warning)
            cardWarning.visibility = View.VISIBLE
        }

        for (icon in icons) {
            val chip = Chip(requireContext())
            chip.isCheckable = true
            chip.text = icon[2]
            // icon[1] must be a decimal resource id, or toInt throws NumberFormatException while
            // the view is being built.
            chip.chipIcon = HContext.DrawableCompat(requireContext(), icon[1].toInt())

            // The check is matched on the component name at index 0, not on the label.
            if(icon[0] == currentIcon) {
                chip.isChecked = true
            }

            chip.setOnClickListener {
                // All entries are disabled before the chosen one is enabled, so exactly one listed
                // component ends up enabled; in the reverse order the chosen entry, which is also
                // in the list, would end up disabled.
                for(i in icons) {
                    requireContext().packageManager.setComponentEnabledSetting(
                        ComponentName(requireContext().packageName, i[0]),
                        COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP
                    )
                }

                requireContext().packageManager.setComponentEnabledSetting(
                    ComponentName(requireContext().packageName, icon[0]),
                    COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
                )
                callback.a(icon)
                this.dismiss()
            }

            chipGroup.addView(chip)
        }

        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Initialize the bottom sheet
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // Specify the initial state of the sheet
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED

        return dialog
    }
}
