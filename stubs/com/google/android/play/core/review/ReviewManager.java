// Stand-in for the store's in-app review flow: requesting and launching it only log, and no
// review sheet is shown.
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;
import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    private static final String TAG = "ReviewManager";

    public Task<ReviewInfo> requestReviewFlow() {
        Log.i(TAG, "stand-in review flow requested");
        return new Task<>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i(TAG, "stand-in review flow launched");
        return new Task<>(null);
    }
}
