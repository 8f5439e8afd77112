/*
 * Checks under Robolectric that showAd makes a loaded banner visible, and otherwise hides it and
 * calls the listener's failure callback once.
 */
package com.privoza.libnativead.ui

import android.view.View
import com.google.android.gms.ads.nativead.NativeAdView
import com.privoza.libnativead.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdmobNativeBannerViewTest {

    private val banner = inActivity(::AdmobNativeBannerView)
    private var failures = 0

    /**
     * JUnit builds a new test instance for each test, so the listener and the failure count start
     * fresh every time.
     */
    init {
        banner.setListener(object : AdmobNativeBannerView.AdmobNativeBannerListener {
            override fun onAdShowFailed() {
                failures++
            }
        })
    }

    @Test
    fun showAdShowsTheLoadedBannerAndItsNativeAdView() {
        // Starting from GONE means the VISIBLE check proves that showAd itself changed the
        // visibility.
        banner.visibility = View.GONE
        banner.isAdLoaded = true
        banner.showAd()

        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals(0, failures)
        assertSame(banner.findViewById<NativeAdView>(R.id.admob_banner__nativeAdView), banner.nativeAdView)
    }

    @Test
    fun showAdWithoutAnAdHidesTheBannerAndReportsFailure() {
        banner.showAd()

        assertEquals(View.INVISIBLE, banner.visibility)
        assertEquals(1, failures)
    }
}
