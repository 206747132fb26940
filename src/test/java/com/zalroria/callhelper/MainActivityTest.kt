/*
 * Checks that the main screen starts with its test-call button and four toolbar menu entries, and
 * that choosing the settings entry starts SettingsActivity. The activity is built through setup(),
 * the menu is driven directly, and the started intent is read from the activity's shadow.
 */
package com.zalroria.callhelper

import android.os.Looper
import android.widget.Button
import com.google.android.material.appbar.MaterialToolbar
import com.zalroria.callhelper.Settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun mainScreenShowsTestCallButtonAndMenu() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the work posted to the main looper during startup, so the views and menu are in
        // place before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.test_call), activity.findViewById<Button>(R.id.test_call).text)
        val menu = activity.findViewById<MaterialToolbar>(R.id.toolbar).menu
        for (id in listOf(R.id.action_settings, R.id.action_open_notification_settings, R.id.action_help, R.id.action_contact_us))
            assertNotNull(menu.findItem(id))
        menu.performIdentifierAction(R.id.action_settings, 0)
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
