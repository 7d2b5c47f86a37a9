package com.weltatra.mktechs.wifiroutermanager.helpers

import android.os.AsyncTask
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Result is true if a TCP connection to the host on port 53 opens within 1500 ms; onResult gets it
 * on the main thread. The host is the system property online.check.host, by default a fixed address.
 */
class CheckOnlineAsyncTask(private val onResult: (Boolean) -> Unit) : AsyncTask<Void, Void, Boolean>() {
    override fun doInBackground(vararg voids: Void): Boolean? {
        try {
            val sock = Socket()
            val socketAddress = InetSocketAddress(System.getProperty("online.check.host", "8.8.8.8"), 53)
            // Any failure, such as a timeout, no route or a refusal, yields false.
            sock.connect(socketAddress, 1500)
            sock.close()
            return true
        } catch (e: Exception) {
            return false
        }

    }

    override fun onPostExecute(isOnline: Boolean) {
        super.onPostExecute(isOnline)
        onResult(isOnline)
    }
}
