/*
 * Shows the home screen: after the inherited setup, it binds four tiles, may prompt for an in-app
 * review, loads a banner ad into the llAdView container and sends each tile tap to its action.
 */
package com.weltatra.mktechs.wifiroutermanager.activities

import android.content.Intent
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.weltatra.mktechs.wifiroutermanager.R
import com.weltatra.mktechs.wifiroutermanager.helpers.AppUtils

class HomeActivity : NavigationDrawerActivity() {

    override fun getResourceLayoutId(): Int {
        return R.layout.activity_home
    }

    override fun wifiConnectionUpdated() {
    }

    lateinit var rlWhoIs: RelativeLayout
    lateinit var rlManageRouter: RelativeLayout
    lateinit var rlRateUs: RelativeLayout
    lateinit var rlShare: RelativeLayout

    /**
     * BaseActivity.onCreate calls this after setContentView and before attachListens, so the views
     * exist here and the lateinit tile fields are set before the listeners use them.
     */
    override fun initControls() {
        super.initControls()
        initViews()
        showRatingNativeDialog()
        val llAddView = findViewById<LinearLayout>(R.id.llAdView)
        // The container has not been measured yet at this point in onCreate, so the banner width
        // falls back to the screen width.
        loadGoogleAds(llAddView)
    }

    private fun initViews() {
        rlWhoIs = findViewById(R.id.rlWhoIs)
        rlManageRouter = findViewById(R.id.rlManageRouter)
        rlRateUs = findViewById(R.id.rlRateUs)
        rlShare = findViewById(R.id.rlShare)
    }

    override fun attachListens() {
        rlWhoIs.setOnClickListener {
            startWhoIsActivity()
        }

        rlManageRouter.setOnClickListener {
            startActivity(Intent(this, ManageRouterActivity::class.java))
        }

        rlRateUs.setOnClickListener {
            AppUtils.giveRating(this)
        }

        rlShare.setOnClickListener {
            AppUtils.shareMyApplication(this)
        }
    }
}
