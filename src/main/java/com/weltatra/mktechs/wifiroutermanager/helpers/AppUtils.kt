/*
 * Shared UI and store helpers. expand and collapse animate a view's height over 1000 ms. The other
 * functions open the system share sheet or a store page for this app's package. expand measures
 * the view at its parent's width to find the target height and grows it from 1 px. collapse
 * shrinks the view from its measured height toward 0 and then hides it. Both return at once when
 * the view is already in the requested state.
 */
package com.weltatra.mktechs.wifiroutermanager.helpers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import com.weltatra.mktechs.wifiroutermanager.R

object AppUtils {

     fun expand(v: View) {

        if (v.visibility == View.VISIBLE) {
            return
        }

        // The cast needs a View parent, and the parent's width is used as an exact width spec so
        // wrapped content measures at its final height.
        val parent = v.parent as View

        val matchParentMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val wrapContentMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        v.measure(matchParentMeasureSpec, wrapContentMeasureSpec)
        val targetHeight = v.measuredHeight

        // Starting at 1 px before making the view visible keeps it from showing at full size
        // before the first frame.
        v.layoutParams.height = 1
        v.visibility = View.VISIBLE
        val animation: Animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // For example, with targetHeight 200 at interpolatedTime 0.5 the height is 100. At
                // the end the height goes back to WRAP_CONTENT so later content changes still
                // resize the view.
                v.layoutParams.height = if (interpolatedTime == 1f)
                    ViewGroup.LayoutParams.WRAP_CONTENT
                else
                    (targetHeight * interpolatedTime).toInt()
                v.requestLayout()
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }

        animation.duration = 1000
        v.startAnimation(animation)
    }

    fun collapse(v: View) {

        if (v.visibility != View.VISIBLE) {
            return
        }

        // For example, with initialHeight 200 at 0.25 the height is 150. The last frame only hides
        // the view and leaves the small height in layoutParams, so expand has to remeasure.
        val initialHeight = v.measuredHeight
        val animation: Animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                if (interpolatedTime == 1f) {
                    v.visibility = View.GONE
                } else {
                    v.layoutParams.height =
                        initialHeight - (initialHeight * interpolatedTime).toInt()
                    v.requestLayout()
                }
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }

        animation.duration = 1000
        v.startAnimation(animation)
    }



    fun shareMyApplication(context: Context) {
        try {
            // A plain-text ACTION_SEND with the app name as subject and store links built from the
            // package name; any failure to start the chooser is ignored.
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
                putExtra(
                    Intent.EXTRA_TEXT,
                    "Let's manage our wifi router.\n" +
                            "\nDownload the android applicaion for free from Google play store.\n" +
                            "https://play.google.com/store/apps/details?id=${context.packageName}" +
                            "\nOr HUAWEI App Gallery\n" + "https://appgallery.cloud.huawei.com/ag/n/app/YOUR_APPGALLERY_APP_ID"
                )
            }
            val shareIntent = Intent.createChooser(sendIntent, "Share via")
            context.startActivity(shareIntent)
        } catch (e: Exception) {
        }
    }


    fun giveRating(activity: Activity) {
        // The market: URI goes to a store app. If no activity handles it, the code falls back to
        // the http store link from getPlayStoreLink.
        val uri = Uri.parse("market://details?id=" + activity.packageName)
        val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, uri)
        // Opens the store page as its own document task and keeps it out of this app's back stack.
        myAppLinkToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        )
        try {
            activity.startActivity(myAppLinkToMarket)
        } catch (e: ActivityNotFoundException) {
            val uri = Uri.parse(getPlayStoreLink(activity))
            val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, uri)
            // An ActivityNotFoundException from this second start is passed on to the caller.
            activity.startActivity(myAppLinkToMarket)
        }
    }

    fun getPlayStoreLink(activity: Activity): String {
        return "http://play.google.com/store/apps/details?id=" + activity.packageName
    }
}
