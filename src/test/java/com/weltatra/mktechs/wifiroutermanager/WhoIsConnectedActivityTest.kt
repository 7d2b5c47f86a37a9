package com.weltatra.mktechs.wifiroutermanager

import android.net.DhcpInfo
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.ads.AdView
import com.weltatra.mktechs.wifiroutermanager.activities.WhoIsConnectedActivity
import com.weltatra.mktechs.wifiroutermanager.helpers.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WhoIsConnectedActivityTest {

    private fun open(): WhoIsConnectedActivity =
        Robolectric.buildActivity(WhoIsConnectedActivity::class.java).setup().get()

    /**
     * The loading view hides once the scan's posted result, whether finished or failed, has been
     * handled.
     */
    private fun WhoIsConnectedActivity.scanEnded() = Network.idleUntil { llLoading.visibility == View.GONE }

    @Test
    fun scansTheSubnetAndMovesTheGatewayIntoTheDetails() {
        Network.setWifi(up = true)
        val activity = open()
        activity.scanEnded()
        // The loading dialog is the latest dialog shown. It is closed once the scan ends and holds
        // its own banner.
        assertSame(activity.loadingDialog, ShadowDialog.getLatestDialog())
        assertFalse(activity.loadingDialog.isShowing)
        assertTrue(activity.loadingDialog.llAdView.getChildAt(0) is AdView)
        assertEquals(listOf("127.0.0.2"), activity.adapter.arrayList.map { it.ipAddress })
        assertEquals("127.0.0.1", activity.currentDeviceItem!!.ipAddress)
        assertEquals("IP address: 127.0.0.1", activity.tvIPAddress.text.toString())
        assertEquals("Signal strength: 49%", activity.tvSignalsStrength.text.toString())

        // No frame is drawn here, so measuring and laying out by hand makes the RecyclerView bind
        // its first row.
        activity.recyclerView.measure(0, 0)
        activity.recyclerView.layout(0, 0, 1000, 1000)
        val row = activity.recyclerView.getChildAt(0)
        assertEquals("127.0.0.2", row.findViewById<TextView>(R.id.tvIPAddress).text.toString())

        activity.ivBack.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFailedRescanClearsTheDetailsAndTheList() {
        Network.setWifi(up = true)
        val activity = open()
        activity.scanEnded()
        assertNotNull(activity.currentDeviceItem)

        // An empty DhcpInfo has ipAddress 0, so the next scan ends in DeviceFinder's failure
        // callback with code 1.
        shadowOf(activity.wifiManager).setDhcpInfo(DhcpInfo())
        // SwipeRefreshLayout keeps its listener in a private field, so reflection is used to run
        // the same refresh a swipe would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        listener.isAccessible = true
        (listener.get(activity.swipeRefresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        activity.scanEnded()
        assertNull(activity.currentDeviceItem)
        assertTrue(activity.adapter.arrayList.isEmpty())
        assertEquals("", activity.tvDeviceName.text.toString())
        assertEquals("MAC address: not available", activity.tvMACAddress.text.toString())
    }

    @Test
    fun withoutWifiTheRouterIsNotAvailable() {
        Network.setWifi(up = false)
        val activity = open()
        // Without an address the scan fails at once. Once the dialog has closed, the failure
        // callback has run.
        Network.idleUntil { !activity.loadingDialog.isShowing }
        assertEquals(View.VISIBLE, activity.llNoRouter.visibility)
        assertEquals("IP address: not available", activity.tvIPAddress.text.toString())
        assertEquals("Signal strength: not available", activity.tvSignalsStrength.text.toString())
        assertEquals("MAC address: not available", activity.tvMACAddress.text.toString())
        assertEquals(View.GONE, activity.tvInternetNotAvailAlert.visibility)
    }

    @Test
    fun theSignalIsPolledByOneChainThatStopsWhilePaused() {
        Network.setWifi(up = false)
        val controller = Robolectric.buildActivity(WhoIsConnectedActivity::class.java).setup()
        Network.setWifi(up = false)
        // After setup and a repeated broadcast, exactly one wifiStrengthChecker run must be
        // queued.
        assertEquals(1, Network.pendingRuns("wifiStrengthChecker"))
        // Pausing must remove the queued run, and resuming must post exactly one again.
        controller.pause()
        assertEquals(0, Network.pendingRuns("wifiStrengthChecker"))
        controller.resume()
        assertEquals(1, Network.pendingRuns("wifiStrengthChecker"))
    }

    @Test
    fun theInterstitialLoadsOnTheFirstFourOpeningsThenEveryThird() {
        val app = RuntimeEnvironment.getApplication()
        // The stored count is the value before opening. A stored 3 (fourth opening) loads the ad,
        // 4 (fifth) does not, and 6 (seventh) does.
        for ((count, loads) in listOf(3 to true, 4 to false, 6 to true)) {
            PreferenceHelper.setActivityOpenedCount(PreferenceHelper.whoIsActivity, count, app)
            val activity = open()
            // InterstitialAd posts its load callback to the main looper, so the callback has run
            // once the scan's result has been pumped through.
            activity.scanEnded()
            assertEquals("count $count", loads, activity.mInterstitialAd != null)
            assertEquals(count + 1, PreferenceHelper.getActivityOpenedCount(app, PreferenceHelper.whoIsActivity))
        }
    }
}
