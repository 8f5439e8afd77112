/*
 * Runs the shared full-screen checks against AdmobNativeFullScreenView2, marking the ad as loaded
 * before each check that needs one.
 */
package com.privoza.libnativead.ui

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdmobNativeFullScreenView2Test {

    private val ad = inActivity(::AdmobNativeFullScreenView2)
    /**
     * The recorder becomes the view's listener, so the checks can compare the exact list of calls.
     * A new test instance per test keeps that list empty at the start.
     */
    private val calls = ListenerCalls().also(ad::setListener)

    @Test
    fun showAdCountsDownThenTheCloseButtonClosesTheAd() {
        ad.isAdLoaded = true
        checkShowCountdownAndClose(ad, ad::showAd, calls)
    }

    @Test
    fun showAdWithoutAnAdHidesTheViewReportsFailureAndStartsNoCountdown() =
        checkShowWithoutAnAdFails(ad, ad::showAd, calls)

    @Test
    fun setContentCTRHidesOrShowsTheTouchSwallowingOverlays() = checkOverlays(ad, ad::setContentCTR)

    @Test
    fun setCloseButtonSizeSetsThePadding() = checkCloseButtonSizes(ad, ad::setCloseButtonSize)

    @Test
    fun setCloseButtonCountdownTimerSetsTheCloseDelay() {
        ad.isAdLoaded = true
        checkCloseDelay(ad, ad::setCloseButtonCountdownTimer, ad::showAd)
    }
}
