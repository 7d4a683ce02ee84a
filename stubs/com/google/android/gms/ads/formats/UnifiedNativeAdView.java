/*
 * Stand-in for the Google Mobile Ads SDK's native ad view, which the app uses only as the
 * container of its ad rows: a plain FrameLayout. No ad is ever loaded into it.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
