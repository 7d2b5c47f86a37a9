package com.weltatra.mktechs.wifiroutermanager.activities

import android.content.res.Configuration
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.format.Formatter
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.weltatra.mktechs.wifiroutermanager.R
import com.weltatra.mktechs.wifiroutermanager.helpers.AppUtils
import com.weltatra.mktechs.wifiroutermanager.helpers.PreferenceHelper

class ManageRouterActivity : NavigationDrawerActivity() {

    lateinit var tvInternetNotAvailAlert: TextView
    lateinit var llNoRouter: LinearLayout
    lateinit var webView: WebView
    lateinit var tvIPAddress: TextView
    lateinit var tvSignalsStrength: TextView
    lateinit var tvAdIn: TextView
    lateinit var ivRefresh: ImageView
    /**
     * Animation for the spinning refresh icon; the WebView callbacks switch its repeatCount
     * between INFINITE and 0 to start and stop the spin.
     */
    lateinit var rotation: Animation
    /**
     * True between onResume and onPause; showInterstitial checks it so an ad whose countdown ends
     * while the screen is hidden is not shown.
     */
    var isActivityOnResume = false
    var handler = Handler(Looper.getMainLooper())


    /**
     * Polls the signal strength; hasWifiConnected also expands or collapses the no-router panel as
     * a side effect. The finally block reposts the runnable even if the update throws, so once
     * started the chain keeps running every 5000 ms until stopTimerTask removes it. Calling run()
     * directly therefore updates immediately and also starts a chain.
     */
    var wifiStrengthChecker: Runnable = object : Runnable {
        override
        fun run(){
            try {
                if (hasWifiConnected()) {
                    updateSignalsStrength()
                }
            } finally {
                handler.postDelayed(this, 5000)
            }
        }
    }

    /**
     * Loads an ad only on every threshold-th opening counted by initControls: with a threshold of
     * 3, counts 3, 6 and 9 pass while 1, 2, 4 and 5 return early. On load, a 3-second timer shows
     * the countdown label and then tries to show the ad.
     */
    private fun loadInterstitialAd() {
        val activityOpenedCount = PreferenceHelper.getActivityOpenedCount(this,PreferenceHelper.mainActivity)
        if(activityOpenedCount < interstitialAdThreshHold || activityOpenedCount % interstitialAdThreshHold != 0)
            return
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(this,
            getString(R.string.interstitial_ad_unit_id),
            adRequest,
            object : InterstitialAdLoadCallback(){
                override
                fun onAdFailedToLoad(adError: LoadAdError) {
                    mInterstitialAd = null
                }

                override
                fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    // Counts down the seconds before the ad is shown
                    object : CountDownTimer(3000, 1000) {

                        override fun onTick(millisUntilFinished: Long) {
                            // Integer division truncates, so the +1 rounds up: ticks near 2999,
                            // 1999 and 999 ms left show 3, 2 and 1.
                            val secondsLeft = (millisUntilFinished / 1000).toInt() + 1
                            if (secondsLeft != 0) {
                                tvAdIn.visibility = View.VISIBLE
                                tvAdIn.text = String.format(getString(R.string.ad_in_str), secondsLeft)
                            }

                        }

                        override fun onFinish() {
                            tvAdIn.visibility = View.GONE
                            // The label is hidden first; showInterstitial may still skip the ad if
                            // the activity is paused.
                            showInterstitial()

                        }
                    }.start()
                }
            })
    }

    fun showInterstitial() {
        // Show the ad if it's ready and the activity is in the foreground.
        if (mInterstitialAd != null && isActivityOnResume) {
            mInterstitialAd?.show(this)
        }
    }

    override
    fun wifiConnectionUpdated() {
        // Updates the signal now and schedules the polling chain in place of any pending one.
        stopTimerTask()
        wifiStrengthChecker.run()
        if (hasWifiConnection) {
            refreshView()
        }else{
            setNoWifiView()
            tvInternetNotAvailAlert.visibility= View.GONE
        }
    }

    override
    fun initControls() {
        super.initControls()
        initViews()
        // Increments the stored open count before loadInterstitialAd reads it, so the threshold
        // check includes this opening.
        PreferenceHelper.setActivityOpenedCount(
            PreferenceHelper.mainActivity,
            PreferenceHelper.getActivityOpenedCount(
                this,
                PreferenceHelper.mainActivity
            ) + 1,
            this
        )
        if (isGoogleEnabled){
            val llAdView: LinearLayout = findViewById(R.id.llAdView)
            loadGoogleAds(llAdView)
            loadInterstitialAd()
        }
        // Any exception from setting the status bar color is swallowed so the screen still opens.
        try {
            setStatusBarColor(R.color.colorPrimary)
        }catch (e:Exception){

        }


    }

    private fun initViews() {
        webView = findViewById(R.id.webView)
        llNoRouter = findViewById(R.id.llNoRouter)
        tvIPAddress = findViewById(R.id.tvIPAddress)
        tvSignalsStrength = findViewById(R.id.tvSignalsStrength)
        tvAdIn = findViewById(R.id.tvAdIn)
        tvInternetNotAvailAlert = findViewById(R.id.tvInternetNotAvailAlert)
        ivRefresh = findViewById(R.id.ivRefresh)
        rotation = AnimationUtils.loadAnimation(this, R.anim.rotate)
        // Keeps the icon at its last rotated frame when a cycle ends instead of snapping back.
        rotation.fillAfter = true

        // JavaScript and pinch zoom are enabled; displayZoomControls false hides the on-screen
        // zoom buttons while gesture zoom still works.
        webView.settings.javaScriptEnabled = true
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        /**
         * Makes the WebView follow the system night mode
         */
        try {
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                // Masks uiMode down to its night bits; an undefined night mode is handled the same
                // as light, and any exception from the feature check is ignored.
                when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                    Configuration.UI_MODE_NIGHT_UNDEFINED, Configuration.UI_MODE_NIGHT_NO -> {  // Night mode is not active, we're using the light theme
                        WebSettingsCompat.setForceDark(webView.settings, WebSettingsCompat.FORCE_DARK_OFF)
                    }
                    Configuration.UI_MODE_NIGHT_YES -> { // Night mode is active, we're using dark theme
                        WebSettingsCompat.setForceDark(webView.settings, WebSettingsCompat.FORCE_DARK_ON)
                    }
                }
            }
        }catch (e:Exception){

        }
    }

    override
    fun attachListens() {
        webView.webViewClient = WebViewClient()
        webView.webViewClient = object : WebViewClient() {
            override
            // Loads every navigated link inside this WebView and returns true so the system does
            // not hand it to another app.
            fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override
            fun onPageFinished(view: WebView, url: String) {
                // Dropping repeatCount to 0 lets the current spin finish and stop, held at its
                // final frame by fillAfter.
                rotation.repeatCount = 0
            }

            override
            fun onReceivedError(
                view: WebView,
                errorCode: Int,
                description: String,
                failingUrl: String
            ) {
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override
            fun onProgressChanged(view: WebView, progress: Int) {
                // Restarts the spin on each progress update under 100, so the icon keeps turning
                // until onPageFinished stops it.
                if (progress < 100) {
                    rotation.repeatCount = Animation.INFINITE
                    ivRefresh.startAnimation(rotation)
                }
                Log.d("1122", progress.toString())
            }
        }
        ivRefresh.setOnClickListener { refreshView() }
        // Spins the icon once at startup, before any page has loaded.
        ivRefresh.startAnimation(rotation)
    }

    /**
     * Without Wi-Fi this only clears the WebView, because hasWifiConnected shows the no-router
     * panel. Otherwise it fills both labels, loads the router page and restarts the polling chain,
     * removing the pending post first so a second chain does not start.
     */
    private fun refreshView() {
        webView.clearView()
        if (hasWifiConnected()) {
            getRouterInfo()
            updateSignalsStrength()
            loadRouterURL()
            stopTimerTask()
            wifiStrengthChecker.run()
        }
    }

    /**
     * Returns hasWifiConnection. It also collapses the no-router panel when connected, or expands
     * it and resets both labels to not available when not, so every caller changes the UI.
     */
    fun hasWifiConnected(): Boolean {
        if(hasWifiConnection){
            AppUtils.collapse(llNoRouter)
        }else{
            setNoWifiView()
        }
        return hasWifiConnection
    }

    private fun setNoWifiView() {
        AppUtils.expand(llNoRouter)
        tvIPAddress.text = String.format(getString(R.string.ip_address_formatted), getString(R.string.not_available))
        tvSignalsStrength.text = String.format(getString(R.string.signal_strength), getString(R.string.not_available))
    }

    private fun updateSignalsStrength(){
        tvSignalsStrength.text = String.format(getString(R.string.signal_strength), getSignalStrength(tvInternetNotAvailAlert))
    }

    private fun getRouterInfo() {
        // Formatter turns the gateway int into dotted-quad text.
        val dhcpInfo = wifiManager.dhcpInfo
        val ipAdresss = Formatter.formatIpAddress(dhcpInfo.gateway)
        tvIPAddress.text = String.format(getString(R.string.ip_address_formatted), ipAdresss)
    }

    private fun loadRouterURL() {
        val dhcpInfo = wifiManager.dhcpInfo
        val ipAddress = Formatter.formatIpAddress(dhcpInfo.gateway)
        val strLoadUrl = "http://$ipAddress"
        webView.loadUrl(strLoadUrl)
    }

    override
    fun getResourceLayoutId(): Int = R.layout.activity_manage_router

    override
    fun onResume() {
        super.onResume()
        isActivityOnResume = true
    }

    override
    fun onPause() {
        super.onPause()
        isActivityOnResume = false
        // Stops the polling chain while paused; it restarts only when wifiConnectionUpdated or
        // refreshView runs again.
        stopTimerTask()
    }


    private fun stopTimerTask() {
        try {
            // Removes every pending post of the checker from the handler; any exception is
            // ignored.
            handler.removeCallbacks(wifiStrengthChecker)
        } catch (e: Exception) {
        }
    }
}
