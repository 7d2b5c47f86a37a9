package com.weltatra.mktechs.wifiroutermanager

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiManager
import java.net.InetAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Test helper: the phone's network as the system reports it, on loopback addresses only. */
object Network {

    /** An address in DhcpInfo's form, first octet in the lowest byte. */
    fun dhcpAddress(address: String): Int =
        ByteBuffer.wrap(InetAddress.getByName(address).address).order(ByteOrder.LITTLE_ENDIAN).int

    /**
     * This device at [address] on the /30 loopback subnet whose gateway is 127.0.0.1, announced as
     * the system does, by a sticky broadcast that a screen opened later receives too.
     */
    fun setWifi(up: Boolean, address: String = "127.0.0.2") {
        val app = RuntimeEnvironment.getApplication()
        val wifiManager = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifiManager).setDhcpInfo(DhcpInfo().apply {
            ipAddress = if (up) dhcpAddress(address) else 0
            gateway = if (up) dhcpAddress("127.0.0.1") else 0
            netmask = dhcpAddress("255.255.255.252")
        })
        // Robolectric maps every rssi to this share of the levels: 0.5 of 0..99 is 49.
        ShadowWifiManager.setSignalLevelInPercent(0.5f)
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(
            if (up) ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED
            ) else null
        )
        app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** How many runs of the runnable held in a field called [field] wait in the main looper. */
    fun pendingRuns(field: String): Int {
        var count = 0
        Looper.getMainLooper().dump({ if ("\$$field\$" in it) count++ }, "")
        return count
    }

    /** Runs the main looper until [done] holds, for at most 20 s of real time. */
    fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        check(done()) { "timed out" }
    }
}
