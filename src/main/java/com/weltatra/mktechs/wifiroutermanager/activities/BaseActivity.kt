/*
 * Provides the shared base for the app's screens: onCreate probes Google Play services, inflates
 * the layout a subclass names, then lets the subclass find its views and wire listeners, and only
 * then obtains the Wi-Fi and connectivity services. Subclasses call the helpers to ask for an
 * in-app review, place an adaptive AdMob banner into a container, show a default-credentials
 * dialog and tint the status bar. The review prompt depends on an open count kept by
 * PreferenceHelper, and the banner size depends on the container's measured width.
 */
package com.weltatra.mktechs.wifiroutermanager.activities

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task
import com.weltatra.mktechs.wifiroutermanager.R
import com.weltatra.mktechs.wifiroutermanager.helpers.PreferenceHelper

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Assigned only at the end of onCreate, so reading this or connManager inside initControls or
     * attachListens throws UninitializedPropertyAccessException.
     */
    lateinit var wifiManager: WifiManager
    lateinit var connManager: ConnectivityManager
    private var adView: AdView? = null
    var mInterstitialAd: InterstitialAd? = null
    var isGoogleEnabled = true
    val interstitialAdThreshHold = 3

    abstract fun getResourceLayoutId(): Int

    abstract fun initControls()

    abstract fun attachListens()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        checkIsGoogleEnabled()

        // Must come before initControls, since subclasses look up their views there and
        // findViewById finds nothing before a layout is set.
        setContentView(getResourceLayoutId())

        initControls()

        attachListens()

        wifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        connManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    }

    private fun checkIsGoogleEnabled() {
        try {
            if (Build.MANUFACTURER.contains("huawei", true)) {
                isGoogleEnabled = false
            }
            // The flag ends up equal to whether Play services report SUCCESS; if the check throws,
            // the catch keeps whatever value was set before it.
            isGoogleEnabled = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
        } catch (e: Exception) {
        }
    }

    fun showRatingNativeDialog() {
        // Ask for a review only after the main screen has been opened more than 3 times
        if (PreferenceHelper.getActivityOpenedCount(this, PreferenceHelper.mainActivity) <= 3) {
            return
        }
        val reviewManager = ReviewManagerFactory.create(this)
        val request: Task<ReviewInfo> = reviewManager.requestReviewFlow()
        // The review flow launches only when the request succeeds; a failed request is dropped
        // with no message to the user.
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val flow = reviewManager.launchReviewFlow(this, task.result)
                flow.addOnCompleteListener {

                }
            }
        }
    }

    fun loadGoogleAds(llAddView: LinearLayout) {
        MobileAds.initialize(this) { }
        val adView = AdView(this)
        try {
            // If computing the adaptive size throws, the fixed BANNER size is used instead.
            adView.adSize = getAdaptiveSize(llAddView)
        } catch (e: Exception) {
            adView.adSize = AdSize.BANNER
        }
        llAddView.addView(adView)
        // Both the size and the unit ID are set before loadAd, which needs them.
        adView.adUnitId = getString(R.string.admob_banner_id)
        val adRequest: AdRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    private fun getAdaptiveSize(llAddView: LinearLayout): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        var adWidthPixels = llAddView.width.toFloat()
        // Width is 0 while the container has not been laid out yet, for example when called during
        // onCreate, so the full screen width is used instead.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        // Converts pixels to dp by dividing by density and truncating; for example, 1080 px at
        // density 2.625 gives 411.43, which becomes 411 dp.
        var adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    fun showInfoDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.default_credentials))
        builder.setMessage(getString(R.string.default_credentials_details))
        // The button does nothing beyond the default dismissal.
        builder.setPositiveButton(android.R.string.yes) { dialog, which -> }
        builder.show()
    }

    fun setStatusBarColor(colorID: Int) {
        // colorID is a color resource ID, which is resolved to a color int before it is applied.
        window.statusBarColor = ContextCompat.getColor(this@BaseActivity, colorID)
    }

}
