/*
 * A dialog with no title that cannot be cancelled and shows the loading layout. It places an
 * adaptive banner ad in its llAdView container. onCreate must find llAdView before loadAdd runs,
 * because loadAdd adds the AdView to that container. Any ad error is swallowed so the dialog still
 * shows.
 */
package com.weltatra.mktechs.wifiroutermanager.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.LinearLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.weltatra.mktechs.wifiroutermanager.R

class LoadingDialogFragment(private val activity: Activity) :
    Dialog(activity) {

    lateinit var llAdView: LinearLayout

    init {
        // Back and outside taps cannot close it, so the caller has to dismiss it in code.
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_loading)
        initView()
        try {
            loadAdd()
        } catch (e: Exception) {
        }

    }


    private fun loadAdd() {
        // The banner is 320 dp wide, with a height chosen for the current orientation.
        val adSize: AdSize =
            AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(activity, 320)
        val adView = AdView(activity)
        adView.adUnitId = activity.getString(R.string.admob_banner_id)
        adView.setAdSize(adSize)
        val adRequest: AdRequest = AdRequest.Builder().build()
        llAdView.addView(adView)
        adView.loadAd(adRequest)
    }


    private fun initView() {
        llAdView = findViewById(R.id.llAdView)
    }


}
