/*
 * Checks that PreferenceHelper's opening counts and PreferencesUtils' int values share one private
 * preferences file, stored as strings. Clearing that file resets both to their defaults, and a
 * count that is not a number reads as 0.
 */
package com.weltatra.mktechs.wifiroutermanager

import android.content.Context
import com.weltatra.mktechs.wifiroutermanager.helpers.PreferenceHelper
import com.weltatra.mktechs.wifiroutermanager.helpers.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferenceHelperTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun countsAreStringsInOnePrivateFileAndClearedWithIt() {
        PreferenceHelper.setActivityOpenedCount(PreferenceHelper.whoIsActivity, 5, app)
        PreferencesUtils.setIntData("rated", 7, app)
        // The file name is the package name followed by a fixed suffix. A count's key is
        // APP_OPEN_COUNT joined to the screen's name.
        val prefs = app.getSharedPreferences(app.packageName + "Hamd_o_Naat_prefs", Context.MODE_PRIVATE)
        assertEquals("5", prefs.getString("APP_OPEN_COUNTWhoIsActivity", null))
        assertEquals(5, PreferenceHelper.getActivityOpenedCount(app, PreferenceHelper.whoIsActivity))
        assertEquals(7, PreferencesUtils.getIntData("rated", app, 0))

        // After clearing, a count reads 0 and an int reads the caller's default, here -1.
        PreferencesUtils.clearAllSharedPreferences(app)
        assertEquals(0, PreferenceHelper.getActivityOpenedCount(app, PreferenceHelper.whoIsActivity))
        assertEquals(-1, PreferencesUtils.getIntData("rated", app, -1))
    }

    @Test
    fun aNonIntegerCountReadsZero() {
        // This writes text that is not a number under the count's own key, which the count reader
        // must turn into 0.
        PreferencesUtils.setStringData("APP_OPEN_COUNTMainActivity", "five", app)
        assertEquals(0, PreferenceHelper.getActivityOpenedCount(app, PreferenceHelper.mainActivity))
    }
}
