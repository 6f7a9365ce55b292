package com.dormerel.fiftytone.service

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.IBinder

/**
 * Plays the raw sound whose id comes in the Int extra "musicId", then stops itself.
 */
class VoiceService : Service() {

    /**
     * This service is only started, never bound, so there is no binder.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // create returns null when the sound can't be prepared; then there is nothing to wait for.
        val player = MediaPlayer.create(this, intent!!.getIntExtra("musicId", 0))
        if (player == null) {
            stopSelf(startId)
        } else {
            player.setOnCompletionListener {
                it.release()
                // stopSelf with this startId stops the service only if no later start came in, so
                // a newer sound keeps playing.
                stopSelf(startId)
            }
            player.start()
        }
        // Not restarted if killed, since the intent with the sound id would be gone.
        return START_NOT_STICKY
    }
}
