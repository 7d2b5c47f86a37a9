/*
 * Scans the current Wi-Fi network for devices, shows the gateway device in a details panel and
 * every other device in a list. The scan callbacks fill arrayList and currentDeviceItem, and
 * refreshView reads currentDeviceItem to fill the panel. A Runnable polls the signal strength
 * every 3000 ms on the main-thread handler. stopTimerTask is called before each restart of that
 * Runnable so that only one polling loop is queued at a time. An interstitial ad is loaded only on
 * some openings, chosen by a per-screen open counter.
 */
package com.weltatra.mktechs.wifiroutermanager.activities

import android.net.DhcpInfo
import android.os.Handler
import android.os.Looper
import android.text.format.Formatter
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.weltatra.mktechs.wifiroutermanager.R
import com.weltatra.mktechs.wifiroutermanager.adapter.WhoIsAdapter
import com.weltatra.mktechs.wifiroutermanager.dialogs.LoadingDialogFragment
import com.weltatra.mktechs.wifiroutermanager.helpers.AppUtils
import com.weltatra.mktechs.wifiroutermanager.helpers.PreferenceHelper
import tej.wifitoolslib.DeviceFinder
import tej.wifitoolslib.interfaces.OnDeviceFoundListener
import tej.wifitoolslib.models.DeviceItem

class WhoIsConnectedActivity : ToolbarActivity() {

    lateinit var ivBack: ImageView
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: WhoIsAdapter
    /**
     * Each scan result replaces this with a new list, so the adapter learns of results only
     * through updateAdapter, not through this reference.
     */
    var arrayList: ArrayList<DeviceItem> = ArrayList()
    /**
     * Bound to the main looper, so the reposted wifiStrengthChecker always updates views on the UI
     * thread.
     */
    var handler: Handler = Handler(Looper.getMainLooper())
    lateinit var llLoading: LinearLayout
    lateinit var llNoRouter: LinearLayout
    lateinit var tvInternetNotAvailAlert: TextView
    lateinit var llDeviceDetails: LinearLayout
    lateinit var tvDeviceName: TextView
    lateinit var tvSignalsStrength: TextView
    lateinit var tvIPAddress: TextView
    lateinit var tvMACAddress: TextView
    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var loadingDialog: LoadingDialogFragment
    /**
     * The router found by the last scan. It is null before any match, after a failed scan and
     * after Wi-Fi is lost, and refreshView then shows "not available".
     */
    var currentDeviceItem: DeviceItem? = null

    override fun initControls() {
        if (isGoogleEnabled) {
            loadInterstitialAd()
        }
        loadingDialog = LoadingDialogFragment(this)

        // loadInterstitialAd above runs before this increment, so it reads the count as it was
        // before this opening.
        val count = PreferenceHelper.getActivityOpenedCount(
            this, PreferenceHelper.whoIsActivity
        ) + 1
        PreferenceHelper.setActivityOpenedCount(
            PreferenceHelper.whoIsActivity, count, this
        )

        ivBack = findViewById(R.id.ivBack)
        recyclerView = findViewById(R.id.recyclerView)
        llLoading = findViewById(R.id.llLoading)
        llNoRouter = findViewById(R.id.llNoRouter)
        tvInternetNotAvailAlert = findViewById(R.id.tvInternetNotAvailAlert)
        llDeviceDetails = findViewById(R.id.llDeviceDetails)
        tvDeviceName = findViewById(R.id.tvDeviceName)
        tvSignalsStrength = findViewById(R.id.tvSignalsStrength)
        tvIPAddress = findViewById(R.id.tvIPAddress)
        tvMACAddress = findViewById(R.id.tvMACAddress)
        swipeRefresh = findViewById(R.id.swipeRefresh)
        try {
            supportActionBar?.hide()
        }catch (e: Exception){}
        setDeviceDetails()
        loadConnectedDevices(true)
        setAdapter()
        loadGoogleAds(findViewById<LinearLayout>(R.id.llAdView))
        setStatusBarColor(R.color.colorDarkBlue)
        setTitle(getString(R.string.who_is))
    }

    /**
     * Any pending poll is removed before run() reposts itself, which keeps a single loop. With no
     * connection, the details are reset and the alert view passed to getSignalStrength is hidden
     * again.
     */
    override fun wifiConnectionUpdated() {
        stopTimerTask()
        wifiStrengthChecker.run()
        if(hasWifiConnection) {
            refreshView()
            loadConnectedDevices(true)
        }else{
            setNoWifiView()
            tvInternetNotAvailAlert.visibility = View.GONE
        }
    }

    override fun attachListens() {
        // A pull always rescans. The spinner is cleared by onFinished or onFailed, not here.
        swipeRefresh.setOnRefreshListener {
            refreshView()
            loadConnectedDevices(true)
        }

        ivBack.setOnClickListener { finish() }
    }

    // region Connected Devices
    private fun setAdapter() {
        adapter = WhoIsAdapter(this, arrayList)
        recyclerView.adapter = adapter
    }

    /**
     * When showProgress is true, the dialog and loading layout appear on start, and both result
     * callbacks hide them again.
     */
    private fun loadConnectedDevices(showProgress: Boolean, timeOut: Int = 0) {
        var deviceFinder = DeviceFinder(this, object : OnDeviceFoundListener {
            override fun onStart(deviceFinder: DeviceFinder) {
                if (showProgress) {
                    loadingDialog.show()
                    llLoading.visibility = View.VISIBLE
                }
            }

            override fun onFinished(deviceFinder: DeviceFinder, deviceItems: List<DeviceItem>?) {
                try {
                    if (deviceItems != null) {
                        // Copying into a new list means the router removal below never changes the
                        // deviceItems list passed in.
                        arrayList = ArrayList()
                        arrayList.addAll(deviceItems)

                        val dhcpInfo: DhcpInfo = wifiManager.dhcpInfo
                        val routerIp = Formatter.formatIpAddress(dhcpInfo.gateway)

                        // The device whose IP matches the gateway is the router itself
                        for (i in arrayList.indices) {
                            val deviceItem = arrayList[i]
                            val formatRouter =
                                routerIp.replace(" ", "")
                            val formatDeviceIp =
                                deviceItem.ipAddress
                                    .replace(" ", "")

                            val isRouter = formatRouter.equals(formatDeviceIp, true)
                            if (isRouter) {
                                currentDeviceItem = deviceItem
                                // Only the first match is taken. The loop breaks right after the
                                // removal, so it never reads an index the removal has shifted.
                                arrayList.remove(deviceItem)
                                refreshView()
                                break
                            }
                        }
                        // When deviceItems is null, the list and router panel keep the previous
                        // scan's content and only the loading indicators are cleared.
                        adapter.updateAdapter(arrayList)
                    }
                    swipeRefresh.isRefreshing = false
                    loadingDialog.dismiss()
                    llLoading.visibility = View.GONE
                } catch (e: Exception) {
                }
            }

            override fun onFailed(deviceFinder: DeviceFinder, errorCode: Int) {
                try {
                    swipeRefresh.isRefreshing = false
                    // Clearing the router before refreshView makes the panel show "not available",
                    // and the list is emptied too.
                    currentDeviceItem = null
                    refreshView()
                    loadingDialog.dismiss()
                    llLoading.visibility = View.GONE
                    arrayList = ArrayList()
                    adapter.updateAdapter(arrayList)
                } catch (e: Exception) {
                }
            }

        })

        if(timeOut > 0){
            deviceFinder.setTimeout(5000).start()
        }else{
            deviceFinder.setTimeout(5000).start()
        }

    }
    // endregion

    // region Device Details
    var wifiStrengthChecker: Runnable =
        object : Runnable {
            // The repost is in finally, so the loop keeps ticking even without Wi-Fi or after an
            // exception, until stopTimerTask removes it. Each tick also toggles the no-router
            // panel through hasWifiConnected.
            override fun run() {
                try {
                    if (hasWifiConnected()) {
                        updateSignalsStrength()
                    }
                } finally {
                    handler.postDelayed(this, 3000)
                }
            }
        }

    /**
     * removeCallbacks drops every pending post of this Runnable. Without it, a second run() would
     * start a second 3000 ms loop.
     */
    private fun stopTimerTask() {
        try {
            handler.removeCallbacks(wifiStrengthChecker)
        } catch (e: Exception) {
        }
    }

    /**
     * Does nothing while disconnected. Otherwise it writes the gateway IP, the strength and the
     * router name and MAC, then restarts polling.
     */
    internal fun refreshView() {
        if (hasWifiConnected()) {

            getRouterInfo()
            updateSignalsStrength()

            stopTimerTask()
            if (currentDeviceItem != null) {
                tvDeviceName.text = currentDeviceItem!!.vendorName

                tvMACAddress.text = String.format(
                    getString(R.string.mac_address_formatted),
                    currentDeviceItem!!.macAddress
                )
            } else {
                // No router is known (none found yet, or the scan failed): nothing stale stays.
                tvDeviceName.text = ""
                tvMACAddress.text = String.format(
                    getString(R.string.mac_address_formatted), getString(R.string.not_available)
                )
            }

            wifiStrengthChecker.run()
        }
    }

    private fun getRouterInfo() {
        val dhcpInfo = wifiManager.dhcpInfo
        tvIPAddress.text = String.format(
            this@WhoIsConnectedActivity.getString(R.string.ip_address_formatted),
            Formatter.formatIpAddress(dhcpInfo.gateway)
        )
    }

    /**
     * This check has side effects: it collapses or expands llNoRouter, and when disconnected it
     * resets the fields and clears currentDeviceItem.
     */
    fun hasWifiConnected(): Boolean {
        if (hasWifiConnection) {
            AppUtils.collapse(llNoRouter)
        } else {
            setNoWifiView()
        }
        return hasWifiConnection
    }

    private fun setNoWifiView() {
        AppUtils.expand(llNoRouter)
        tvIPAddress.text = String.format(
            this@WhoIsConnectedActivity.getString(R.string.ip_address_formatted),
            this@WhoIsConnectedActivity.getString(R.string.not_available)
        )

        tvSignalsStrength.text = String.format(
            this@WhoIsConnectedActivity.getString(R.string.signal_strength),
            this@WhoIsConnectedActivity.getString(R.string.not_available)
        )

        // Clearing the router here means that after a reconnect the panel shows "not available"
        // until a new scan finds the gateway again.
        currentDeviceItem = null
        tvDeviceName.text = ""
        tvMACAddress.text = String.format(
            this@WhoIsConnectedActivity.getString(R.string.mac_address_formatted),
            this@WhoIsConnectedActivity.getString(R.string.not_available)
        )
    }

    /**
     * The alert view is passed along so getSignalStrength can act on it together with the returned
     * text.
     */
    private fun updateSignalsStrength() {
        tvSignalsStrength.text = String.format(
            this@WhoIsConnectedActivity.getString(R.string.signal_strength),
            getSignalStrength(
                tvInternetNotAvailAlert
            )
        )
    }
    // endregion


    private fun setDeviceDetails() {

    }

    /**
     * Up to the threshold, every opening loads an ad; beyond it, only multiples do. If the
     * threshold were 3, counts 0 to 3 load, 4 and 5 return, and 6 loads.
     */
    private fun loadInterstitialAd() {
        val count = PreferenceHelper.getActivityOpenedCount(
            this,
            PreferenceHelper.whoIsActivity
        )
        if (count > interstitialAdThreshHold) {
            if (count % interstitialAdThreshHold != 0) {
                return
            }
        }
        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(
            this,
            getString(R.string.interstitial_ad_unit_id),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    mInterstitialAd = null
                }
                // The ad is shown as soon as it loads, with no separate trigger.
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    showInterstitial()
                }
            })
    }

    /**
     * Does nothing if no ad has loaded or the load failed.
     */
    private fun showInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd!!.show(this)
        }
    }

    /**
     * The base activity inflates this layout, and initControls finds its views by id.
     */
    override fun getResourceLayoutId(): Int {
        return R.layout.activity_who_is_connected
    }

    override fun onPause() {
        super.onPause()
        // Polling stops while paused; the Wi-Fi broadcast that onResume registers for starts it
        // again.
        stopTimerTask()
    }

}
