// Stand-in for the Google Mobile Ads SDK's NativeAdView, which no registry here serves: a plain
// FrameLayout that holds the ad's views. The SDK's ad loading and binding are not rebuilt.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Unlike the SDK class, this stub has no Context-only constructor and no setNativeAd.
 */
class NativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
