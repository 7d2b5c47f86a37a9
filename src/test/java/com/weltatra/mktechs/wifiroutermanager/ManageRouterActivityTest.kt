/*
 * Checks ManageRouterActivity with and without Wi-Fi. With Wi-Fi up, it covers the router address,
 * the signal percentage, the router page, the offline alert, the periodic signal poll and the
 * refresh button. Without Wi-Fi it checks the "not available" state. A further test drives the
 * stored opening count to show that the interstitial loads only on openings divisible by 3, after
 * a visible countdown.
 */
package com.weltatra.mktechs.wifiroutermanager

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import com.google.android.gms.ads.AdView
import com.weltatra.mktechs.wifiroutermanager.activities.ManageRouterActivity
import com.weltatra.mktechs.wifiroutermanager.helpers.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowWifiManager
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ManageRouterActivityTest {

    private fun open(): ManageRouterActivity =
        Robolectric.buildActivity(ManageRouterActivity::class.java).setup().get()

    /**
     * This advances the main looper's clock, running every delayed post that falls due within it.
     */
    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun loadsTheRouterPageAndPollsTheSignalWithWifiUp() {
        Network.setWifi(up = true)
        val activity = open()
        assertEquals("IP address: 127.0.0.1", activity.tvIPAddress.text.toString())
        assertEquals("Signal strength: 49%", activity.tvSignalsStrength.text.toString())
        assertEquals("http://127.0.0.1", shadowOf(activity.webView).lastLoadedUrl)
        // Nothing listens on port 53 of the online check's host.
        Network.idleUntil { activity.tvInternetNotAvailAlert.visibility == View.VISIBLE }
        assertTrue(activity.findViewById<LinearLayout>(R.id.llAdView).getChildAt(0) is AdView)

        // Level 1.0 maps to 99% of 0..99. Within 5 s of looper time the polling chain must have
        // read the new level.
        ShadowWifiManager.setSignalLevelInPercent(1f)
        idleFor(5)
        assertEquals("Signal strength: 99%", activity.tvSignalsStrength.text.toString())

        // Loading a blank page first proves that the refresh button reloads the router URL rather
        // than leaving the last one in place.
        activity.webView.loadUrl("about:blank")
        activity.ivRefresh.performClick()
        assertEquals("http://127.0.0.1", shadowOf(activity.webView).lastLoadedUrl)
    }

    @Test
    fun withoutWifiTheRouterIsNotAvailable() {
        Network.setWifi(up = false)
        val activity = open()
        assertEquals(View.VISIBLE, activity.llNoRouter.visibility)
        assertEquals("IP address: not available", activity.tvIPAddress.text.toString())
        assertEquals("Signal strength: not available", activity.tvSignalsStrength.text.toString())
        // Without Wi-Fi the internet alert stays hidden, even though the online check would fail.
        assertEquals(View.GONE, activity.tvInternetNotAvailAlert.visibility)
        // A repeated broadcast must still leave exactly one poll queued.
        Network.setWifi(up = false)
        assertEquals(1, Network.pendingRuns("wifiStrengthChecker"))
    }

    @Test
    fun everyThirdOpeningShowsTheInterstitialAfterACountdown() {
        val app = RuntimeEnvironment.getApplication()
        for (count in listOf(1, 2, 3, 4, 6)) {
            // Opening the screen adds one to the stored count, so it is set to one below the
            // opening number. For example, count 3 stores 2, the opening makes it 3, and 3 % 3 ==
            // 0 loads the ad.
            PreferenceHelper.setActivityOpenedCount(PreferenceHelper.mainActivity, count - 1, app)
            ShadowLog.clear()
            val activity = open()
            assertEquals(count, PreferenceHelper.getActivityOpenedCount(app, PreferenceHelper.mainActivity))
            assertEquals("count $count", count % 3 == 0, activity.mInterstitialAd != null)
            if (count % 3 != 0) continue
            assertEquals(View.VISIBLE, activity.tvAdIn.visibility)
            // The label counts down from 3, so any of 1 to 3 may show depending on how far the
            // clock has run.
            assertTrue(activity.tvAdIn.text.matches(Regex("Ad in [1-3]")))
            // After 3 s the countdown has ended, the label is hidden, and InterstitialAd has
            // logged that it was shown.
            idleFor(3)
            assertEquals(View.GONE, activity.tvAdIn.visibility)
            assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isNotEmpty())
        }
    }
}
