// Stand-in for the store's review token, which carries nothing here.
package com.google.android.play.core.review;

public class ReviewInfo {
}
