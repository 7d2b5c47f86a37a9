/*
 * Checks that CheckOnlineAsyncTask reports online only while something accepts connections on port
 * 53 of 127.0.0.1. It does this by running the task and pumping the main looper until the task's
 * callback has delivered a result.
 */
package com.weltatra.mktechs.wifiroutermanager

import com.weltatra.mktechs.wifiroutermanager.helpers.CheckOnlineAsyncTask
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class CheckOnlineAsyncTaskTest {

    /**
     * Runs one check and waits for its result. The null start marks that no callback has fired
     * yet, and Network.idleUntil throws after 20 s of real time if none comes.
     */
    private fun check(): Boolean {
        var online: Boolean? = null
        CheckOnlineAsyncTask { online = it }.execute()
        Network.idleUntil { online != null }
        return online!!
    }

    @Test
    fun onlineOnlyWhenPort53OfTheHostAccepts() {
        // The build points the check at 127.0.0.1.
        ServerSocket(53, 1, InetAddress.getByName("127.0.0.1")).use { assertTrue(check()) }
        // use has closed the socket by now, so nothing listens on port 53 and the same check must
        // report offline.
        assertFalse(check())
    }
}
