/*
 * Runs the shared full-screen checks against AdmobNativeFullScreenView and adds a check of where
 * setCallToActionCTR places the call-to-action button.
 */
package com.privoza.libnativead.ui

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.privoza.libnativead.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdmobNativeFullScreenViewTest {

    private val ad = inActivity(::AdmobNativeFullScreenView)
    private val calls = ListenerCalls().also(ad::setListener)

    /**
     * The params are fetched anew each time, so every assertion sees them as they stand after the
     * latest call. The cast expects the button's parent to be a RelativeLayout.
     */
    private fun ctaParams() =
        ad.findViewById<View>(R.id.appinstall_call_to_action_300dp).layoutParams as RelativeLayout.LayoutParams

    @Test
    fun showAdCountsDownThenTheCloseButtonClosesTheAd() {
        ad.setAdLoaded(true)
        checkShowCountdownAndClose(ad, ad::showAd, calls)
    }

    @Test
    fun showAdWithoutAnAdHidesTheViewReportsFailureAndStartsNoCountdown() =
        checkShowWithoutAnAdFails(ad, ad::showAd, calls)

    @Test
    fun setContentCTRHidesOrShowsTheTouchSwallowingOverlays() = checkOverlays(ad, ad::setContentCTR)

    @Test
    fun setCallToActionCTRPlacesTheButtonAndAnUnknownPositionLeavesIt() {
        ad.setCallToActionCTR("FULL")
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ctaParams().width)

        // Each position is set right after FULL, so the width check proves that the position
        // itself brings back the dimen_150 width. For example, LEFT must give that width and
        // ALIGN_PARENT_LEFT set to TRUE.
        for ((position, rule) in listOf(
            "LEFT" to RelativeLayout.ALIGN_PARENT_LEFT,
            "RIGHT" to RelativeLayout.ALIGN_PARENT_RIGHT,
            "CENTER" to RelativeLayout.CENTER_HORIZONTAL
        )) {
            ad.setCallToActionCTR("FULL")
            ad.setCallToActionCTR(position)
            assertEquals(ad.px(R.dimen.dimen_150), ctaParams().width)
            // Start and end rules are resolved to left and right when the params are set.
            assertEquals(RelativeLayout.TRUE, ctaParams().getRule(rule))
        }

        // TOP is not a known position. It follows CENTER from the last loop pass, so the unchanged
        // width and centring show that an unknown position leaves the button as it was.
        ad.setCallToActionCTR("TOP")
        assertEquals(ad.px(R.dimen.dimen_150), ctaParams().width)
        assertEquals(RelativeLayout.TRUE, ctaParams().getRule(RelativeLayout.CENTER_HORIZONTAL))
    }

    @Test
    fun setCloseButtonSizeSetsThePadding() = checkCloseButtonSizes(ad, ad::setCloseButtonSize)

    @Test
    fun setCloseButtonCountdownTimerSetsTheCloseDelay() {
        ad.setAdLoaded(true)
        checkCloseDelay(ad, ad::setCloseButtonCountdownTimer, ad::showAd)
    }
}
