/*
 * Hosts a preference fragment under a collapsing toolbar and sends both the toolbar's navigation
 * icon and the system back press to that fragment's pressBack, so back steps through the
 * preference screens. The toolbar title starts as the settings string and then follows each title
 * the fragment reports through TitleChange.
 */
package com.zalroria.callhelper.Settings

import android.content.res.Resources
import android.os.Bundle
import com.zalroria.callhelper.R
import com.zalroria.callhelper.databinding.ActivitySettingsBinding
import miveren.hlibs.android.HCommons
import miveren.hlibs.android.activity.HActivity
import miveren.hlibs.android.activity.HPreferenceFragment

class SettingsActivity : HActivity() {
    lateinit var layoutBinding: ActivitySettingsBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate the layout and set it as the content view
        layoutBinding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(layoutBinding.root)

        // The navigation icon goes back inside the preference fragment
        layoutBinding.toolbar.setNavigationOnClickListener { (layoutBinding.fragmentOtherSettings.getFragment() as HPreferenceFragment).pressBack() }

        layoutBinding.toolbar.title = getString(R.string.settings)
        (layoutBinding.fragmentOtherSettings.getFragment() as HPreferenceFragment).TitleChange { layoutBinding.toolbar.title = it }

        // Starts collapsed without animation; the height set below only decides how tall the bar
        // becomes when the user expands it.
        layoutBinding.appBar.setExpanded(false, false)
        // Customize the collapsing layout height
        val params = layoutBinding.collapsingLayout.layoutParams
        if (isEnableOneUI()) {
            // Multiplying by the screen density turns the constant into pixels, e.g. 100 at
            // density 3.0 gives 300.
            params.height = (HCommons.EXPANDED_DIMEN_ONEUI * Resources.getSystem().displayMetrics.density).toInt()
        } else {
            params.height = (HCommons.COLLAPSED_DIMEN_ONEUI * Resources.getSystem().displayMetrics.density).toInt()
        }
        layoutBinding.collapsingLayout.layoutParams = params
    }

    /**
     * Does not call super, so the activity does not finish here; the fragment's pressBack decides
     * what back does.
     */
    override fun onBackPressed() {
        (layoutBinding.fragmentOtherSettings.getFragment() as HPreferenceFragment).pressBack()
    }
}
