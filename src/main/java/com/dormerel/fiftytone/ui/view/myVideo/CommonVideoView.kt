package com.dormerel.fiftytone.ui.view.myVideo

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.VideoView

/**
 * Plays a video from a URL in a box; a tap pauses or resumes it. setFullScreen makes it as tall
 * as the screen, setNormalScreen gives back the height from the layout.
 */
class CommonVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val video = VideoView(context)
    private var normalHeight = 0

    init {
        addView(video, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        // The tap lands on this frame and toggles between pause and play.
        setOnClickListener { if (video.isPlaying) video.pause() else video.start() }
    }

    /** Replaces whatever is playing with url. */
    fun start(url: String?) {
        if (url.isNullOrEmpty()) return
        video.setVideoPath(url)
        video.start()
    }

    fun pause() = video.pause()

    fun release() = video.stopPlayback()

    fun setFullScreen() {
        val lp = layoutParams
        // Only a height other than the screen's is remembered, so a second call keeps the layout
        // height.
        if (lp.height != context.resources.displayMetrics.heightPixels) normalHeight = lp.height
        lp.height = context.resources.displayMetrics.heightPixels
        if (lp is ViewGroup.MarginLayoutParams) lp.setMargins(0, 0, 0, 0)
        layoutParams = lp
    }

    /** Gives back the layout's height, with topMargin px above the video. */
    fun setNormalScreen(topMargin: Int) {
        val lp = layoutParams
        // normalHeight is 0 when no height was saved, and then the height is left as it is.
        if (normalHeight != 0) lp.height = normalHeight
        if (lp is ViewGroup.MarginLayoutParams) lp.topMargin = topMargin
        layoutParams = lp
    }

    companion object {
        @JvmStatic
        fun dip2px(context: Context, dpValue: Float): Int =
            (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
