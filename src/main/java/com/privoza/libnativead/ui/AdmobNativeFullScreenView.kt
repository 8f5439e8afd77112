/*
 * Shows an AdMob NativeAdView as a full-screen overlay whose close button stays hidden until a
 * countdown ends. The constructor inflates the layout and wires up the child views. The caller
 * then sets the content areas, the call-to-action position, the close-button padding, the
 * countdown length and the listener, marks the ad loaded, and calls showAd. showAd either reveals
 * the overlay and starts the timer, or hides the overlay and reports a failed show. Clicking the
 * close button hides the overlay and reports the close. The loaded flag and the countdown length
 * are only read inside showAd, so set them before calling it.
 */
package com.privoza.libnativead.ui

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.privoza.libnativead.R
import com.google.android.gms.ads.nativead.NativeAdView

class AdmobNativeFullScreenView : RelativeLayout, View.OnClickListener {

    private val TAG: String = "AdmobNativeFullScreenView"

    private var mContext: Context
    private lateinit var mRootView: View
    private lateinit var mNativeAdView: NativeAdView
    private var mAdmobNativeFullScreenListener: AdmobNativeFullScreenListener? = null

    private lateinit var mBtnClosedAd: ImageButton
    private lateinit var mContentV1: View
    private lateinit var mContentV2: View
    private lateinit var mContentV3: View
    private lateinit var mButtonCTA: TextView
    private lateinit var mCountDownTextView: TextView

    private val DEFAULT_COUNTDOWN_TIMER: Long = 3900 //Mili second
    /**
     * Read only when startCountdown builds its timer, so a change after showAd takes effect on the
     * next show.
     */
    private var mCloseButtonCountdownTimer: Long = DEFAULT_COUNTDOWN_TIMER
    /**
     * Nothing in this class sets this to true; the caller must call setAdLoaded(true) or showAd
     * reports a failure.
     */
    private var isAdLoaded = false;

    /**
     * The only constructor takes attributes, which matches inflating this view from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        initView()
    }

    private fun initView() {
        val layoutInflater =
            mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Because a non-null root is passed, the layout is attached to this view and inflate
        // returns this view itself, so the lookups below search the inflated children.
        mRootView = layoutInflater.inflate(
            R.layout.admob_custom_ad_app_install_fullscreen, this
        )

        mNativeAdView = mRootView.findViewById(R.id.admob_fullscreen__nativeAdView)
        mBtnClosedAd = mRootView.findViewById(R.id.imb_admob_closeAd)
        mCountDownTextView = mRootView.findViewById(R.id.txv_countdown)

        mContentV1 = mRootView.findViewById(R.id.ad_content_toggle_v1)
        mContentV2 = mRootView.findViewById(R.id.ad_content_toggle_v2)
        mContentV3 = mRootView.findViewById(R.id.ad_content_toggle_v3)
        mButtonCTA = mRootView.findViewById(R.id.appinstall_call_to_action_300dp)

        // Swallow touches on the content areas so they don't reach the ad below
        mContentV1.setOnTouchListener { _, _ -> true }
        mContentV2.setOnTouchListener { _, _ -> true }
        mContentV3.setOnTouchListener { _, _ -> true }

        // The layout must contain appinstall_media inside the NativeAdView, otherwise the lookup
        // returns null and this call fails during construction.
        mNativeAdView.findViewById<View>(R.id.appinstall_media).setLayerType(View.LAYER_TYPE_HARDWARE, null)

        mBtnClosedAd.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v == mBtnClosedAd) {
            // INVISIBLE keeps the overlay's layout space. The listener is told only after the view
            // is already hidden.
            setVisibility(View.INVISIBLE)

            mAdmobNativeFullScreenListener?.onAdClosed()
        }
    }

    /**
     * Callers bind the loaded native ad and its asset views through this NativeAdView.
     */
    fun getNativeAdView(): NativeAdView {
        return mNativeAdView
    }

    /**
     * The flags are inverted: true hides an area and false shows it. A hidden area no longer
     * receives touches, so its touch-swallowing listener stops blocking them.
     */
    fun setContentCTR(
        isAdsContentV1_Toggle: Boolean,
        isAdsContentV2_Toggle: Boolean,
        isAdsContentV3_Toggle: Boolean
    ) {
        if (isAdsContentV1_Toggle) {
            mContentV1.visibility = View.INVISIBLE
        } else {
            mContentV1.visibility = View.VISIBLE
        }

        if (isAdsContentV2_Toggle) {
            mContentV2.visibility = View.INVISIBLE
        } else {
            mContentV2.visibility = View.VISIBLE
        }

        if (isAdsContentV3_Toggle) {
            mContentV3.visibility = View.INVISIBLE
        } else {
            mContentV3.visibility = View.VISIBLE
        }
    }

    /**
     * Matching is exact and case-sensitive. An unrecognised value leaves the button unchanged.
     * Every branch casts to RelativeLayout.LayoutParams, so the button's parent must be a
     * RelativeLayout.
     */
    fun setCallToActionCTR(position: String) {
        when (position) {
            "FULL" -> {
                val params: RelativeLayout.LayoutParams =
                    mButtonCTA.layoutParams as RelativeLayout.LayoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                mButtonCTA.layoutParams = params

                mButtonCTA.requestLayout()
                mNativeAdView.requestLayout()
            }

            "LEFT" -> {
                val params: RelativeLayout.LayoutParams =
                    mButtonCTA.layoutParams as RelativeLayout.LayoutParams
                // getDimensionPixelSize converts the dimen resource to whole pixels for the
                // current screen density.
                params.width = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_150)
                params.addRule(ALIGN_PARENT_START)
                mButtonCTA.layoutParams = params

                mButtonCTA.requestLayout()
                mNativeAdView.requestLayout()
            }

            "RIGHT" -> {
                val params: RelativeLayout.LayoutParams =
                    mButtonCTA.layoutParams as RelativeLayout.LayoutParams
                params.width = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_150)
                params.addRule(ALIGN_PARENT_END)
                mButtonCTA.layoutParams = params

                mButtonCTA.requestLayout()
                mNativeAdView.requestLayout()
            }

            "CENTER" -> {
                val params: RelativeLayout.LayoutParams =
                    mButtonCTA.layoutParams as RelativeLayout.LayoutParams
                params.width = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_150)
                params.addRule(CENTER_HORIZONTAL)
                mButtonCTA.layoutParams = params

                mButtonCTA.requestLayout()
                mNativeAdView.requestLayout()
            }
            else -> {

            }
        }
    }

    /**
     * The same padding is applied to all four sides. An unrecognised value keeps the current
     * padding but still requests a layout.
     */
    fun setCloseButtonSize(size: String) {
        when (size) {
            "TINY" -> {
                mBtnClosedAd.setPadding(0, 0, 0, 0)
            }

            "SMALL" -> {
                val padding = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_12)
                mBtnClosedAd.setPadding(padding, padding, padding, padding)
            }

            "NORMAL" -> {
                val padding = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_15)
                mBtnClosedAd.setPadding(padding, padding, padding, padding)
            }

            "LARGE" -> {
                val padding = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_24)
                mBtnClosedAd.setPadding(padding, padding, padding, padding)
            }

            "BIGGEST" -> {
                val padding = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_36)
                mBtnClosedAd.setPadding(padding, padding, padding, padding)
            }

            else -> {

            }
        }

        mBtnClosedAd.requestLayout()
    }

    /**
     * Values are clamped to at least 500 ms, the tick interval. For example, 200 becomes 500 and
     * 5000 stays 5000.
     */
    fun setCloseButtonCountdownTimer(timer: Long) {
        if (timer <= 500) {
            mCloseButtonCountdownTimer = 500
        } else {
            mCloseButtonCountdownTimer = timer
        }
    }

    /**
     * Holds a single listener, and each call replaces the previous one. Until this is called, both
     * callbacks are skipped.
     */
    fun setListener(listener: AdmobNativeFullScreenListener) {
        mAdmobNativeFullScreenListener = listener
    }

    fun setAdLoaded(isAdLoaded: Boolean) {
        this.isAdLoaded = isAdLoaded
    }

    fun isAdLoaded(): Boolean {
        return isAdLoaded
    }

    /**
     * The close button is hidden before the countdown starts, so the overlay cannot be dismissed
     * until onFinish shows the button again.
     */
    fun showAd() {
        if (isAdLoaded) {
            mCountDownTextView.visibility = View.VISIBLE
            mBtnClosedAd.visibility = View.INVISIBLE
            setVisibility(View.VISIBLE)

            // bringToFront draws the overlay above its siblings in the parent.
            bringToFront()
            requestFocus()
            requestLayout()

            startCountdown()
        } else {
            setVisibility(View.INVISIBLE)

            mAdmobNativeFullScreenListener?.onAdShowFailed()
        }
    }

    private fun startCountdown() {
        // With the default 3900 ms and 500 ms ticks, onTick sees about 3900, 3400, 2900, and so
        // on. Integer division then shows 3, 3, 2, 2, 1, 1, 0, 0 before onFinish runs.
        object : CountDownTimer(mCloseButtonCountdownTimer, 500) {
            override fun onTick(millisUntilFinished: Long) {
                val second = millisUntilFinished / 1000
                mCountDownTextView.text = second.toString()
            }

            override fun onFinish() {
                mCountDownTextView.text = "0"
                mCountDownTextView.visibility = View.INVISIBLE
                // This is the only place the close button becomes visible again after showAd hides
                // it.
                mBtnClosedAd.visibility = View.VISIBLE
            }
        }.start()
    }

    /**
     * Callbacks for closing the full-screen ad and for a failed show.
     */
    public interface AdmobNativeFullScreenListener {

        /**
         * Called from showAd when the ad has not been marked loaded, right after the overlay is
         * hidden.
         */
        public fun onAdShowFailed()

        /**
         * Called from onClick after the close button hides the overlay.
         */
        public fun onAdClosed()
    }
}
