/*
 * Checks MainActivity with Wi-Fi up. The router address comes from the DHCP gateway, the signal is
 * shown as a percentage, and the router page loads in the web view. The share and info menu items
 * must work, and repeated connectivity broadcasts must leave a single signal poll queued.
 */
package com.weltatra.mktechs.wifiroutermanager

import android.content.Intent
import com.weltatra.mktechs.wifiroutermanager.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun showsTheRouterOnWifiAndServesItsMenu() {
        Network.setWifi(up = true)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        assertEquals("Router IP: 127.0.0.1", activity.tvIPAddress.text.toString())
        assertEquals("Signal strength: 49%", activity.tvSignalsStrength.text.toString())
        assertEquals("http://127.0.0.1", shadowOf(activity.webView).lastLoadedUrl)

        val menu = shadowOf(activity).optionsMenu
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_item_share))
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_item_info))
        assertEquals("Default credentials", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // A second connectivity broadcast must not start another polling chain, so exactly one
        // wifiStrengthChecker run stays queued.
        Network.setWifi(up = false)
        assertEquals(1, Network.pendingRuns("wifiStrengthChecker"))
        controller.destroy()
    }
}
