/*
 * Base for activities that track whether the active network is Wi-Fi. A connectivity receiver is
 * registered in onResume and removed in onPause. On each broadcast it sets hasWifiConnection and
 * then calls the subclass's wifiConnectionUpdated hook. getSignalStrength starts a background
 * online check that shows or hides an alert view, and it returns the current link's signal level
 * as percentage text.
 */
package com.weltatra.mktechs.wifiroutermanager.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.view.View
import android.widget.TextView
import com.weltatra.mktechs.wifiroutermanager.helpers.CheckOnlineAsyncTask

abstract class ToolbarActivity : BaseActivity() {

    /**
     * Stays false until the first connectivity broadcast reaches wifiReciever, which rewrites it
     * on every broadcast.
     */
    var hasWifiConnection = false
    abstract fun wifiConnectionUpdated()

    override fun onResume() {
        super.onResume()
        try {
            //to detect LOSS of wifi
            val intentFilter = IntentFilter()
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            registerReceiver(wifiReciever, intentFilter)
        } catch (e: Exception) {
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            // Pairs with the registration in onResume so a paused activity gets no broadcasts;
            // failures are ignored, as when registering had already failed.
            unregisterReceiver(wifiReciever)
        } catch (e: Exception) {
        }
    }

    val wifiReciever: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {

            val networkInfo = connManager.activeNetworkInfo
            // True only when an active network exists and its type is Wi-Fi; mobile data or no
            // network both give false.
            this@ToolbarActivity.hasWifiConnection =
                networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_WIFI
            wifiConnectionUpdated()
        }
    }


    fun getSignalStrength(tvInternetNotAvailAlert: TextView?): String {

        if (tvInternetNotAvailAlert != null) {
            // The check finishes later, so the returned string does not wait for it; the callback
            // makes the alert VISIBLE when offline and GONE when online.
            CheckOnlineAsyncTask {
                if (!it)
                    tvInternetNotAvailAlert.visibility = View.VISIBLE
                else
                    tvInternetNotAvailAlert.visibility = View.GONE
            }.execute()
        }
        // calculateSignalLevel maps the RSSI onto levels 0 to 99 here, so the text runs from 0% to
        // 99%.
        return "${WifiManager.calculateSignalLevel(wifiManager.connectionInfo.rssi, 100)}%"
    }
}
