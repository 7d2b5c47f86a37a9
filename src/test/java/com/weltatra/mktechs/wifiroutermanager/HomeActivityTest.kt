/*
 * Drives HomeActivity under Robolectric through its tiles, drawer, back key and review prompt.
 * Each test reads the intents the activity started, in order, from its shadow's started-activity
 * queue. The drawer slides over time rather than at once, so the helpers step the main looper
 * clock and the drawer's scroller together until the slide ends. Review prompting depends on the
 * opening count stored in the shared preferences of the one application context.
 */
package com.weltatra.mktechs.wifiroutermanager

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.ads.AdView
import com.weltatra.mktechs.wifiroutermanager.activities.HomeActivity
import com.weltatra.mktechs.wifiroutermanager.activities.ManageRouterActivity
import com.weltatra.mktechs.wifiroutermanager.activities.WhoIsConnectedActivity
import com.weltatra.mktechs.wifiroutermanager.helpers.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is the store path shared by the market link and both web links; each assertion adds its
     * own scheme.
     */
    private val storeLink = "details?id=com.weltatra.mktechs.wifiroutermanager"

    private fun open(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /**
     * Each call consumes one started intent, so calls must follow the clicks in the same order
     * they happened.
     */
    private fun HomeActivity.next(): Intent = shadowOf(this).nextStartedActivity

    /** Draws frames as the system does, so that the drawer's slide settles. */
    private fun DrawerLayout.settle() = repeat(40) {
        // 40 steps of 20 ms give 800 ms of clock time for the slide. computeScroll moves the
        // drawer's scroller on after each step, as a drawn frame would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        computeScroll()
    }

    private fun HomeActivity.toggleDrawer() {
        // The home item is what the action bar toggle sends, so this opens a closed drawer and
        // closes an open one.
        onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        drawerLayout!!.settle()
    }

    @Test
    fun tilesOpenTheScreensTheStoreAndTheShareChooser() {
        val home = open()
        // Each click's intent is checked right after it, which keeps the started-intent queue in
        // step with the clicks.
        home.rlWhoIs.performClick()
        assertEquals(WhoIsConnectedActivity::class.java.name, home.next().component!!.className)
        home.rlManageRouter.performClick()
        assertEquals(ManageRouterActivity::class.java.name, home.next().component!!.className)
        home.rlRateUs.performClick()
        // With Robolectric's activity check left off, any intent starts, so the market link is the
        // one recorded.
        assertEquals("market://$storeLink", home.next().dataString)
        home.rlShare.performClick()
        val chooser = home.next()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real send intent in EXTRA_INTENT, and that intent's text must
        // carry the https store link.
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.contains("https://play.google.com/store/apps/$storeLink"))
        assertTrue(home.findViewById<LinearLayout>(R.id.llAdView).getChildAt(0) is AdView)
    }

    @Test
    fun ratingFallsBackToTheWebLinkWhenNothingHandlesTheMarketLink() {
        val home = open()
        val webLink = "http://play.google.com/store/apps/$storeLink"
        // Only the http store link resolves, to a made-up browser. With checkActivities on,
        // starting the unresolved market link throws, and the activity then starts the web link.
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(webLink)), browser)
        shadowOf(app).checkActivities(true)
        home.rlRateUs.performClick()
        assertEquals(webLink, home.next().dataString)
    }

    @Test
    fun theReviewFlowIsRequestedOnlyAfterMoreThanThreeOpenings() {
        // Each pair is a stored opening count and whether the review flow should run. A stored 3
        // gives no review logs, while a stored 4 gives the request and the launch.
        for ((count, asks) in listOf(3 to false, 4 to true)) {
            PreferenceHelper.setActivityOpenedCount(PreferenceHelper.mainActivity, count, app)
            // Clearing the log each round keeps one opening's messages from counting in the next.
            ShadowLog.clear()
            open()
            val expected = if (asks) listOf("stand-in review flow requested", "stand-in review flow launched") else emptyList()
            // The ReviewManager on the test classpath logs once on request and once on launch. Its
            // tasks are complete when handed out, so both messages appear before open() returns.
            assertEquals("count $count", expected, ShadowLog.getLogsForTag("ReviewManager").map { it.msg })
        }
    }

    @Test
    fun theDrawerTogglesAndItsItemsRunAndCloseIt() {
        val home = open()
        val drawer = home.drawerLayout!!
        home.toggleDrawer()
        assertTrue(drawer.isOpen)

        home.navigation!!.menu.performIdentifierAction(R.id.menu_item_info, 0)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The info dialog must show its positive button only; the negative button exists but is
        // hidden.
        assertEquals("Default credentials", shadowOf(dialog).title)
        assertEquals(app.getString(R.string.default_credentials_details), shadowOf(dialog).message)
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).visibility)
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).visibility)
        // Running the info item also closes the drawer, and settling lets that slide finish before
        // the check.
        drawer.settle()
        assertFalse(drawer.isOpen)

        // The drawer is reopened so that the remaining items run from the same state a user would
        // see.
        home.toggleDrawer()
        home.navigation!!.menu.performIdentifierAction(R.id.menu_who_is_connected_to_network, 0)
        assertEquals(WhoIsConnectedActivity::class.java.name, home.next().component!!.className)
        home.navigation!!.menu.performIdentifierAction(R.id.menu_item_share, 0)
        assertEquals(Intent.ACTION_CHOOSER, home.next().action)
        home.navigation!!.menu.performIdentifierAction(R.id.menu_item_rate_us, 0)
        assertEquals("market://$storeLink", home.next().dataString)
    }

    @Test
    fun backClosesAnOpenDrawerBeforeLeaving() {
        val home = open()
        home.toggleDrawer()
        // The first back press only closes the open drawer and keeps the activity running. The
        // second press finishes it.
        home.onBackPressed()
        home.drawerLayout!!.settle()
        assertFalse(home.drawerLayout!!.isOpen)
        assertFalse(home.isFinishing)

        home.onBackPressed()
        assertTrue(home.isFinishing)
    }
}
