/*
 * Stores open counters for each activity as strings in PreferencesUtils. The key is APP_OPEN_COUNT
 * plus the activity name, so mainActivity gives "APP_OPEN_COUNTMainActivity". A read returns 0
 * when the key is missing or the value is not a number.
 */
package com.weltatra.mktechs.wifiroutermanager.helpers

import android.content.Context

object PreferenceHelper {

    fun setActivityOpenedCount(activityName: String, count: Int, context: Context) {
        PreferencesUtils.setStringData(
            APP_OPEN_COUNT + activityName,
            count.toString(),
            context
        )
    }

    fun getActivityOpenedCount(context: Context, activityName: String): Int {
        var count = 0
        try {
            // A missing key reads as "0"; a value that is not a number throws in toInt, and the
            // catch keeps count at 0.
            count = PreferencesUtils.getStringData(
                APP_OPEN_COUNT + activityName,
                context,
                "0"
            )!!.toInt()

        } catch (e: Exception) {
        }
        return count
    }

    val mainActivity = "MainActivity"
    val whoIsActivity = "WhoIsActivity"
    val APP_OPEN_COUNT = "APP_OPEN_COUNT"

}
