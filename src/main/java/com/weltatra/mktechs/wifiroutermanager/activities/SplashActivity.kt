package com.weltatra.mktechs.wifiroutermanager.activities

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.weltatra.mktechs.wifiroutermanager.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Splash screen: shows activity_splash, then after a fixed delay opens HomeActivity.
 */
class SplashActivity : BaseActivity() {

    override fun initControls() {
        //finish activity after 2 seconds and move to next activity
        val handler = Handler(Looper.getMainLooper())
        // Runs on the main looper after 2000 ms unless Back has left the splash by then; finish()
        // removes the splash so Back from HomeActivity does not return to it.
        handler.postDelayed(Runnable {
            if (isFinishing) return@Runnable
            val intent = Intent(this@SplashActivity, HomeActivity::class.java)
            val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
            val date = dateFormat.format(Calendar.getInstance().time)

            startActivity(intent)
            finish()
        }, 2000)
        //hide actionbar
        try {
            // Failures while hiding the action bar or tinting the status bar are ignored, so they
            // never block the delayed navigation.
            supportActionBar?.hide()
            setStatusBarColor(R.color.colorPrimary)
        } catch (e: Exception) {
        }
    }

    override fun attachListens() {

    }

    override fun getResourceLayoutId(): Int {
        return R.layout.activity_splash
    }
}
