/*
 * Holds the helpers and shared assertions that both full-screen view tests run. inActivity mounts
 * a view in a Robolectric Activity, ListenerCalls records the listener callbacks, and idle
 * advances the main looper's clock so countdowns run deterministically. Each check takes the view
 * plus function references to its methods, so the same steps test both classes without a common
 * type. The checks expect a view freshly built by inActivity with a ListenerCalls attached, since
 * they compare the full list of calls.
 */
package com.privoza.libnativead.ui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.privoza.libnativead.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/**
 * Builds the view with the constructor that LayoutInflater calls and makes it an Activity's
 * content. Frames take no time, so the clock moves only with idle().
 */
fun <T : View> inActivity(build: (Context, AttributeSet) -> T): T {
    ShadowChoreographer.setFrameDelay(Duration.ZERO)
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    return build(activity, Robolectric.buildAttributeSet().build()).also { activity.setContentView(it) }
}

/** Records the full-screen views' listener calls, in order, as "failed" and "closed". */
class ListenerCalls : ArrayList<String>(),
    AdmobNativeFullScreenView.AdmobNativeFullScreenListener,
    AdmobNativeFullScreenView2.AdmobNativeFullScreen2Listener {
    override fun onAdShowFailed() {
        add("failed")
    }

    override fun onAdClosed() {
        add("closed")
    }
}

/**
 * Runs every main-looper task that falls due within millis on the fake clock. idle(0) runs only
 * the tasks that are already due.
 */
fun idle(millis: Long) = ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(millis))

fun View.px(dimen: Int) = resources.getDimensionPixelSize(dimen)

// The checks below hold for both full-screen views, which share their layout's ids and rules.

private val View.closeButton: View get() = findViewById(R.id.imb_admob_closeAd)

private val View.countdown: TextView get() = findViewById(R.id.txv_countdown)

private fun View.closePadding() = with(closeButton) { listOf(paddingLeft, paddingTop, paddingRight, paddingBottom) }

/** The ad is loaded; showAd shows it, counts down whole seconds, then the close button closes it. */
fun checkShowCountdownAndClose(ad: View, showAd: () -> Unit, calls: List<String>) {
    ad.visibility = View.INVISIBLE
    showAd()
    idle(0)
    assertEquals(View.VISIBLE, ad.visibility)
    assertEquals("3", ad.countdown.text.toString())
    assertEquals(View.INVISIBLE, ad.closeButton.visibility)

    idle(1000)
    assertEquals("2", ad.countdown.text.toString())
    // After 1000 ms the text reads 2. At 3899 ms in total the button is still hidden, and at 3900
    // ms it shows, so the close delay ends 3.9 s after showAd.
    idle(2899)
    assertEquals(View.INVISIBLE, ad.closeButton.visibility)
    idle(1)
    assertEquals(View.VISIBLE, ad.closeButton.visibility)
    assertEquals(View.INVISIBLE, ad.countdown.visibility)

    ad.closeButton.performClick()
    assertEquals(View.INVISIBLE, ad.visibility)
    assertEquals(listOf("closed"), calls)
}

/**
 * Without a loaded ad, 5 s is past any countdown, so the empty text proves none started, and
 * "failed" must be the only call.
 */
fun checkShowWithoutAnAdFails(ad: View, showAd: () -> Unit, calls: List<String>) {
    showAd()
    idle(5000)

    assertEquals(View.INVISIBLE, ad.visibility)
    assertEquals(listOf("failed"), calls)
    assertEquals("", ad.countdown.text.toString())
}

/**
 * The three flags map to overlays v1 to v3 in order: true hides an overlay and false shows it.
 */
fun checkOverlays(ad: View, setContentCTR: (Boolean, Boolean, Boolean) -> Unit) {
    val overlays = listOf(R.id.ad_content_toggle_v1, R.id.ad_content_toggle_v2, R.id.ad_content_toggle_v3)
        .map { ad.findViewById<View>(it) }
    setContentCTR(true, false, true)
    assertEquals(listOf(View.INVISIBLE, View.VISIBLE, View.INVISIBLE), overlays.map { it.visibility })
    setContentCTR(false, true, false)
    assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.VISIBLE), overlays.map { it.visibility })

    // Every overlay consumes a down event, so each one swallows the touches that reach it instead
    // of passing them to the ad beneath.
    overlays.forEach {
        assertTrue(it.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0)))
    }
}

/** Each size gives the padding of its dimen, TINY none, and an unknown size leaves it. */
fun checkCloseButtonSizes(ad: View, setCloseButtonSize: (String) -> Unit) {
    setCloseButtonSize("TINY")
    assertEquals(List(4) { 0 }, ad.closePadding())
    for ((size, dimen) in listOf(
        "SMALL" to R.dimen.dimen_12,
        "NORMAL" to R.dimen.dimen_15,
        "LARGE" to R.dimen.dimen_24,
        "BIGGEST" to R.dimen.dimen_36
    )) {
        setCloseButtonSize(size)
        assertEquals(List(4) { ad.px(dimen) }, ad.closePadding())
    }
    // HUGE is not a known size. Following BIGGEST, it leaves the padding at dimen_36.
    setCloseButtonSize("HUGE")
    assertEquals(List(4) { ad.px(R.dimen.dimen_36) }, ad.closePadding())
}

/** The ad is loaded; the timer sets how long the close button stays hidden, 500 ms at least. */
fun checkCloseDelay(ad: View, setCloseButtonCountdownTimer: (Long) -> Unit, showAd: () -> Unit) {
    // A 2000 ms timer hides the button for 2000 ms, while 100 ms is raised to the 500 ms floor.
    // Each pair is checked one millisecond before the delay ends and again when it ends.
    for ((timer, delay) in listOf(2000L to 2000L, 100L to 500L)) {
        setCloseButtonCountdownTimer(timer)
        showAd()
        idle(delay - 1)
        assertEquals(View.INVISIBLE, ad.closeButton.visibility)
        idle(1)
        assertEquals(View.VISIBLE, ad.closeButton.visibility)
    }
}
