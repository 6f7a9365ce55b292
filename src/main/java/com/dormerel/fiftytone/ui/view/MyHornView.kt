package com.dormerel.fiftytone.ui.view

import android.content.Context
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.utils.SharedPreferencesUtils

/**
 * The speaker button: shows a horn and plays one sound clip at a time, at the speed saved in the
 * settings.
 */
class MyHornView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    private var player: MediaPlayer? = null

    init {
        if (drawable == null) setImageResource(R.drawable.my_horn)
    }

    /** Stops this view's earlier clip, then plays url once it is prepared. */
    fun Play(url: String?, context: Context) {
        // Only one clip plays per view: the previous player is released before a new one is made.
        onStop()
        if (url.isNullOrEmpty()) return
        val mp = MediaPlayer()
        player = mp
        try {
            mp.setDataSource(url)
            mp.setOnPreparedListener {
                // PlaybackParams needs API 23, so older devices play at normal speed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    it.playbackParams = PlaybackParams().setSpeed(SharedPreferencesUtils.getSpeed(context))
                }
                it.start()
            }
            // Only the current player clears itself, so a late completion can't drop a newer clip.
            mp.setOnCompletionListener { if (player == it) onStop() }
            mp.prepareAsync()
        } catch (e: Exception) {
            onStop()
        }
    }

    fun onStop() {
        player?.release()
        player = null
    }
}
