/*
 * Hosts a full-screen native ad by inflating its layout into itself and exposing the inner
 * NativeAdView so callers can bind ad assets to it. Callers set isAdLoaded, can set which content
 * overlays show, the close button padding and the countdown length, and register a listener before
 * calling showAd. showAd either brings the view forward and runs a countdown that keeps the close
 * button hidden until it ends, or stays invisible and reports failure to the listener. Tapping the
 * close button hides the view and calls onAdClosed.
 */
package com.privoza.libnativead.ui

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.privoza.libnativead.R
import com.google.android.gms.ads.nativead.NativeAdView

class AdmobNativeFullScreenView2(context: Context, attributeSet: AttributeSet) : RelativeLayout(context, attributeSet), View.OnClickListener {

    private val TAG = "AdmobNativeFullScreenView2"


    /**
     * Countdown length in milliseconds; at 3900 the first tick shows "3".
     */
    private val DEFAULT_COUNTDOWN_TIMER = 3900L

    private lateinit var mRootView: View
    private val mContext: Context
    private lateinit var mBtnClosedAd: ImageButton
    private lateinit var mContentV1: View
    private lateinit var mContentV2: View
    private lateinit var mContentV3: View
    private lateinit var mButtonCTA: TextView
    private lateinit var mCountDownTextView: TextView
    private lateinit var mNativeAdView: NativeAdView
    /**
     * Read only when startCountdown builds its timer, so a new value only applies to later showAd
     * calls.
     */
    private var mCloseButtonCountdownTimer = DEFAULT_COUNTDOWN_TIMER
    private var mAdmobNativeFullScreen2Listener: AdmobNativeFullScreen2Listener? = null
    /**
     * Nothing in this class sets this; callers must set it to true before showAd or the show
     * fails.
     */
    var isAdLoaded = false


    init {
        mContext = context
        initView()
    }


    private fun initView() {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With a non-null root the inflated layout is attached to this view, and the returned view
        // is this layout itself.
        mRootView = inflater.inflate(R.layout.admob_custom_ad_app_install_fullscreen_2, this)

        mNativeAdView = mRootView.findViewById(R.id.admob_fullscreen__nativeAdView)
        mBtnClosedAd = mRootView.findViewById(R.id.imb_admob_closeAd)
        mCountDownTextView = mRootView.findViewById(R.id.txv_countdown)

        mContentV1 = mRootView.findViewById(R.id.ad_content_toggle_v1)
        mContentV2 = mRootView.findViewById(R.id.ad_content_toggle_v2)
        mContentV3 = mRootView.findViewById(R.id.ad_content_toggle_v3)

        mButtonCTA = mRootView.findViewById(R.id.appinstall_call_to_action_300dp)

        // Swallow touches on the content overlays
        mContentV1.setOnTouchListener { _, _ -> true }

        mContentV2.setOnTouchListener { _, _ -> true }

        mContentV3.setOnTouchListener { _, _ -> true }

        mNativeAdView.findViewById<View>(R.id.appinstall_media).setLayerType(View.LAYER_TYPE_HARDWARE, null)

        mBtnClosedAd.setOnClickListener(this)

    }

    override fun onClick(v: View) {
        // The close button is the only view given this listener, but the check keeps other views
        // from closing the ad.
        if (v == mBtnClosedAd) {
            // INVISIBLE hides the ad but keeps it in the layout.
            visibility = View.INVISIBLE
            mAdmobNativeFullScreen2Listener?.onAdClosed()
        }

    }

    fun getNativeAdView(): NativeAdView {
        return mNativeAdView
    }

    /**
     * A true flag hides that overlay, and false shows it. A visible overlay swallows any touch
     * that lands on it.
     */
    fun setContentCTR(isAdsContentV1_Toggle:Boolean, isAdsContentV2_Toggle: Boolean, isAdsContentV3_Toggle: Boolean){
        if (isAdsContentV1_Toggle) {
            mContentV1.visibility = View.INVISIBLE
        }else{
            mContentV1.visibility = View.VISIBLE
        }
        if (isAdsContentV2_Toggle) {
            mContentV2.visibility = View.INVISIBLE
        }else{
            mContentV2.visibility = View.VISIBLE
        }
        if (isAdsContentV3_Toggle) {
            mContentV3.visibility = View.INVISIBLE
        }else{
            mContentV3.visibility = View.VISIBLE
        }

    }

    /**
     * Only padding changes, and TINY removes it. Unmatched strings leave the padding as it was,
     * though requestLayout still runs.
     */
    fun setCloseButtonSize(size: String) {
        when (size) {
            "SMALL" -> {
                val padding = mContext.resources.getDimensionPixelSize(R.dimen.dimen_12)
                mBtnClosedAd.setPadding(padding, padding, padding, padding)
            }
            "TINY" -> {
                mBtnClosedAd.setPadding(0, 0, 0, 0)
            }
            "LARGE" -> {
                val padding = mContext.resources.getDimensionPixelSize(R.dimen.dimen_24)
                mBtnClosedAd.setPadding(padding, padding, padding, padding)
            }
            "BIGGEST" -> {
                val padding = mContext.resources.getDimensionPixelSize(R.dimen.dimen_36)
                mBtnClosedAd.setPadding(padding, padding, padding, padding)
            }
            "NORMAL" -> {
                val padding = mContext.resources.getDimensionPixelSize(R.dimen.dimen_15)
                mBtnClosedAd.setPadding(padding, padding, padding, padding)
            }
        }
        mBtnClosedAd.requestLayout()
    }

    fun setCloseButtonCountdownTimer(timer: Long) {
        // Values at or below 500 ms are raised to 500. For example, 200 becomes 500 and 501 is
        // kept.
        if (timer <= 500) {
            mCloseButtonCountdownTimer = 500L
        } else {
            mCloseButtonCountdownTimer = timer
        }

    }

    fun setListener(listener: AdmobNativeFullScreen2Listener) {
        mAdmobNativeFullScreen2Listener = listener
    }

    fun showAd() {
        if (isAdLoaded) {
            // The countdown text replaces the close button until the timer finishes.
            mCountDownTextView.visibility = View.VISIBLE
            mBtnClosedAd.visibility = View.INVISIBLE
            visibility = View.VISIBLE
            bringToFront()
            requestFocus()
            requestLayout()
            // Each call creates and starts a new timer.
            startCountdown()
        } else {
            visibility = View.INVISIBLE
            mAdmobNativeFullScreen2Listener?.onAdShowFailed()
        }
    }

    private fun startCountdown() {
        // Ticks every 500 ms. Integer division truncates, so 3999 to 3000 ms remaining shows "3"
        // and anything under 1000 shows "0".
        object : CountDownTimer(mCloseButtonCountdownTimer, 500) {
            override fun onTick(millisUntilFinished: Long) {
                val second = millisUntilFinished / 1000
                mCountDownTextView.text = second.toString()
            }

            /**
             * Shows the close button only after the full duration, so the user cannot close the ad
             * any earlier.
             */
            override fun onFinish() {
                mCountDownTextView.text = "0"
                mCountDownTextView.visibility = View.INVISIBLE
                mBtnClosedAd.visibility = View.VISIBLE
            }
        }.start()
    }

    /**
     * onAdShowFailed is called only when showAd runs while isAdLoaded is false.
     */
    interface AdmobNativeFullScreen2Listener {
        fun onAdClosed()
        fun onAdShowFailed()
    }

}
