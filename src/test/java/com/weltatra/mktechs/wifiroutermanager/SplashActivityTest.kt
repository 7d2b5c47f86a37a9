/*
 * Checks that the splash screen hides its action bar, waits two seconds of main-looper time, then
 * starts HomeActivity and finishes itself.
 */
package com.weltatra.mktechs.wifiroutermanager

import android.os.Looper
import com.weltatra.mktechs.wifiroutermanager.activities.HomeActivity
import com.weltatra.mktechs.wifiroutermanager.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun opensHomeAfterTwoSecondsAndFinishes() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertFalse(splash.supportActionBar!!.isShowing)
        // At 1900 ms the delay has not passed, so the splash is still running. The next 100 ms
        // reach exactly 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertFalse(splash.isFinishing)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
