/*
 * A RelativeLayout that inflates a native-ad banner layout into itself when built and exposes the
 * NativeAdView inside it for callers to fill. Callers set isAdLoaded, then call showAd, which
 * either shows and raises the view or hides it and reports failure to the listener.
 */
package com.privoza.libnativead.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.privoza.libnativead.R
import com.google.android.gms.ads.nativead.NativeAdView

class AdmobNativeBannerView(private val mContext: Context, attrs: AttributeSet?) : RelativeLayout(mContext, attrs) {

    private val TAG = "AdmobNativeBannerView"

    private lateinit var mRootView: View

    private lateinit var mNativeAdView: NativeAdView

    private var mAdmobNativeBannerListener: AdmobNativeBannerListener? = null

    /**
     * Starts false and is changed only by callers; showAd reads it to pick its branch.
     */
    var isAdLoaded: Boolean = false

    init {
        initView()
    }

    private fun initView() {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With this view passed as root, the layout is attached here and the call returns this
        // view itself.
        mRootView = inflater.inflate(R.layout.admob_custom_ad_app_install_banner, this)

        mNativeAdView = mRootView.findViewById(R.id.admob_banner__nativeAdView)
    }

    val nativeAdView: NativeAdView
        get() {
            return mNativeAdView
        }

    fun setListener(listener: AdmobNativeBannerListener) {
        mAdmobNativeBannerListener = listener
    }

    fun showAd() {
        if (isAdLoaded) {
            visibility = View.VISIBLE
            bringToFront()
            requestFocus()
        } else {
            // INVISIBLE hides the banner but keeps its space in the layout; the failure is
            // reported only when a listener is set.
            visibility = View.INVISIBLE
            mAdmobNativeBannerListener?.onAdShowFailed()
        }
    }

    interface AdmobNativeBannerListener {
        fun onAdShowFailed()
    }

}
