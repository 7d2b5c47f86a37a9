/*
 * Shows the Wi-Fi gateway's web page in a WebView, with the gateway IP, a signal-strength
 * percentage, an internet-availability alert and an ad banner. A connectivity broadcast receiver
 * is registered in onResume and unregistered in onPause, and it alone sets hasWifiConnection,
 * which every other method reads through hasWifiConnected. On Wi-Fi it calls refreshView, which
 * fills in the IP and signal, loads the gateway URL and restarts a repeating 5-second signal check
 * on the main Handler. Without Wi-Fi it expands the no-router panel and shows the values as not
 * available. The refresh icon spins while a page loads and stops once loading finishes.
 */
package com.weltatra.mktechs.wifiroutermanager.activities

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.text.format.Formatter
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.weltatra.mktechs.wifiroutermanager.R
import com.weltatra.mktechs.wifiroutermanager.helpers.AppUtils
import com.weltatra.mktechs.wifiroutermanager.helpers.CheckOnlineAsyncTask

class MainActivity : AppCompatActivity() {

    lateinit var webView: WebView
    lateinit var tvIPAddress: TextView
    lateinit var tvSignalsStrength: TextView
    lateinit var ivRefresh: ImageView
    lateinit var tvInternetNotAvailAlert: TextView
    lateinit var llNoRouter: LinearLayout
    lateinit var rotation: Animation
    lateinit var wifiManager: WifiManager
    lateinit var connManager: ConnectivityManager
    lateinit var adView: AdView

    /**
     * Created while the activity is built on the main thread, so posted checks run on the UI
     * thread and may touch views.
     */
    var handler = Handler()
    /**
     * Starts false, so the screen behaves as disconnected until the first connectivity broadcast
     * arrives.
     */
    var hasWifiConnection: Boolean = false
    var networkChanged: Boolean = false

    /**
     * Each run checks Wi-Fi, updates the signal if connected, then reposts itself 5000 ms later in
     * finally, so the loop survives a throwing update or missing Wi-Fi. Only removeCallbacks ends
     * it. Calling run() directly does an immediate check and starts a new chain, which is why
     * callers call stopTimerTask first, leaving one chain.
     */
    var wifiStrengthChecker: Runnable = object: Runnable {
        override fun run() {
            try {
                if (hasWifiConnected()) {
                    updateSignalsStrenght()
                }
            } finally {
                handler.postDelayed(this, 5000)
            }
        }
    }

    /**
     * MobileAds is initialized before the ad loads, and initViews must precede attachListens
     * because the listeners use the lateinit views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobileAds.initialize(this)
        setContentView(R.layout.activity_main)
        initViews()
        attachListens()
        adView = findViewById(R.id.adView)
        adView.loadAd(AdRequest.Builder().build())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.menu_item_share -> shareMyApplication()
            R.id.menu_item_info -> showInfoDialog()
        }
        // Consumes every item, including ids not matched above.
        return true
    }

    private fun showInfoDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.default_credentials))
        builder.setMessage(getString(R.string.default_credentials_details))
        builder.setPositiveButton(android.R.string.yes) { dialog, which ->
            // User clicked yes button
        }
        builder.show()
    }

    /** Find views from layout and initiallize variables */
    private fun initViews() {
        webView = findViewById(R.id.webView)
        llNoRouter = findViewById(R.id.llNoRouter)
        tvIPAddress = findViewById(R.id.tvIPAddress)
        tvSignalsStrength = findViewById(R.id.tvSignalsStrength)
        tvInternetNotAvailAlert = findViewById(R.id.tvInternetNotAvailAlert)
        ivRefresh = findViewById(R.id.ivRefresh)

        // fillAfter keeps the icon at the animation's final angle instead of snapping back.
        rotation = AnimationUtils.loadAnimation(this@MainActivity, R.anim.rotate)
        rotation.fillAfter = true

        webView.settings.javaScriptEnabled = true
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false

        // WifiManager is taken from the application context, while ConnectivityManager comes from
        // the activity.
        wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        connManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /** Attach listeners to views */
    private fun attachListens() {
        webView.webViewClient = WebViewClient()
        // Returning true after loading the URL into the same view keeps links from the router page
        // inside this WebView.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            }

            override fun onPageFinished(view: WebView, url: String) {
                // A repeat count of 0 lets the current turn finish and then stops the spin.
                rotation.repeatCount = 0
            }
        }

        webView.setWebChromeClient(object : WebChromeClient() {
            // Below 100 the spin is set to repeat forever and restarted. At 100 nothing changes
            // here, and onPageFinished ends it.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress < 100) {
                    rotation.repeatCount = Animation.INFINITE
                    ivRefresh.startAnimation(rotation)
                }
                Log.d("1122", "$newProgress")
            }
        })

        ivRefresh.setOnClickListener { refreshView() }

        // Spins once at startup, before any page has loaded.
        ivRefresh.startAnimation(rotation)
    }

    /**
     * Method for refresh the view/screen
     */
    private fun refreshView() {
        webView.clearView()

        // Without Wi-Fi only the cleared view remains, and hasWifiConnected has already shown the
        // no-router panel.
        if (hasWifiConnected()) {
            getRouterInfo()
            updateSignalsStrenght()
            loadRouterURL()
            // stop the timer tasks for update signals strenght
            stopTimerTask()
            // start the timer task for update signals strenght
            wifiStrengthChecker.run()
        }
    }

    /** Method for check user connect to some network WiFi or not */
    private fun hasWifiConnected(): Boolean {
        // This check also updates the UI: each call collapses or expands the panel, so every
        // 5-second tick reapplies the panel state.
        if (hasWifiConnection) {
            AppUtils.collapse(llNoRouter)
        } else {
            setNoWifiView()
        }
        return hasWifiConnection
    }

    /** This method will be set when user dis-connect wifi network */
    private fun setNoWifiView() {
        AppUtils.expand(llNoRouter)
        tvIPAddress.text = String.format(getString(R.string.ip_address), getString(R.string.not_available))
        tvSignalsStrength.text = String.format(getString(R.string.signal_strength), getString(R.string.not_available))
    }

    /** This method will be update the signal strength section */
    private fun updateSignalsStrenght() {
        // The callback gets a Boolean. False shows the no-internet alert and true hides it.
        CheckOnlineAsyncTask {
            if (!it) {
                tvInternetNotAvailAlert.visibility = View.VISIBLE
            } else {
                tvInternetNotAvailAlert.visibility = View.GONE
            }
        }.execute()

        // get strength of wify signal which user connected
        val wifiInfo = wifiManager.connectionInfo
        // calculateSignalLevel maps the RSSI onto levels 0 to 99 for 100 levels, so the strongest
        // signal shows as "99%".
        var WiFiStrength = WifiManager.calculateSignalLevel(wifiInfo!!.rssi, 100)
        tvSignalsStrength.text = String.format(getString(R.string.signal_strength), WiFiStrength.toString() + "%")
    }

    /** This method will be get router IP address */
    private fun getRouterInfo() {
        val dhcpInfo = wifiManager.dhcpInfo

        // DhcpInfo.gateway is an int that formatIpAddress renders as dotted IPv4 text.
        tvIPAddress.text  = String.format(getString(R.string.ip_address), Formatter.formatIpAddress(dhcpInfo.gateway))
    }

    /** This method load user router setting */
    private fun loadRouterURL() {
        val dhcpInfo = wifiManager.dhcpInfo

        val ipAddress = "http://${Formatter.formatIpAddress(dhcpInfo.gateway)}"

        webView.loadUrl(ipAddress)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        try {
            // Registered only while resumed, so network changes update the screen only while it is
            // in the foreground.
            var filter = IntentFilter()
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
            registerReceiver(this.wifiReciever, filter)
        } catch (e: Exception) {
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the polling loop so no checks run while paused. The catch below ignores a failed
        // unregister, for example when the receiver was never registered.
        stopTimerTask()
        try {
            unregisterReceiver(this.wifiReciever)
        } catch (e: Exception) {
        }
    }

    /** This method stop the thread which for update strength of wifi */
    private fun stopTimerTask() {
        try {
            // Removes every pending post of this runnable, ending the loop until run() is called
            // again.
            handler.removeCallbacks(wifiStrengthChecker)
        } catch (e: Exception) {

        }
    }



    val wifiReciever: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            networkChanged = true
            val ni = connManager.activeNetworkInfo
            // Only an active Wi-Fi network counts as connected, and mobile data or no network
            // leave this false.
            hasWifiConnection = ni != null && ni.type == ConnectivityManager.TYPE_WIFI
            // Restarts the loop at once, even without Wi-Fi; each tick then reapplies the
            // no-router panel. On Wi-Fi, refreshView stops and restarts it again, still leaving
            // one chain.
            stopTimerTask()
            wifiStrengthChecker.run()
            if (hasWifiConnection) {
                refreshView()
            } else {
                setNoWifiView()
                // Without Wi-Fi no online check runs, so the alert is hidden rather than left
                // stale.
                tvInternetNotAvailAlert.visibility = View.GONE
            }
        }
    }

    override fun onDestroy() {
        // The ad view is destroyed before the activity's own teardown.
        adView.destroy()
        super.onDestroy()
    }

    fun shareMyApplication() {
        try {
            // Builds a plain-text share with the app name as subject and a store link built from
            // packageName, then opens a chooser.
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            var shareMessage = "Let's manage our wifi router.\n\n"
            shareMessage += "Download the android applicaion for free.\n"
            shareMessage += "https://play.google.com/store/apps/details?id=" + packageName
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
            startActivity(Intent.createChooser(shareIntent, "Share via"))
        } catch (e: Exception) {

        }

    }

    private fun loadFbAdBanner() {

    }
}
