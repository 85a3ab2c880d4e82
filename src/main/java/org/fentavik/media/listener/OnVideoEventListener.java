/*
 * Callbacks that pass the Android MediaPlayer itself to the receiver, together with completion,
 * error, info, prepared, seek-complete and buffering-percent events.
 */
package org.fentavik.media.listener;

import android.media.MediaPlayer;

public interface OnVideoEventListener {

    void onComplete(MediaPlayer mediaPlayer);

    void onError(MediaPlayer mediaPlayer, int what, int extra);

    void onInfo(MediaPlayer mediaPlayer, int what, int extra);

    void onPrepared(MediaPlayer mediaPlayer);

    void onSeekComplete(MediaPlayer mediaPlayer);

    void onBufferUpdate(MediaPlayer mediaPlayer, int percent);
}
