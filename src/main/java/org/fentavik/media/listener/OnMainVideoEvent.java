/*
 * Callbacks for main video playback: preparation, completion, info and error code pairs, buffering
 * percent, seek, play, pause and progress values.
 */
package org.fentavik.media.listener;

public interface OnMainVideoEvent {

    void onVideoPrepared();

    void onVideoCompleted();

    void onVideoInfo(int what, int extra);

    void onVideoError(int what, int extra);

    void onVideoBuffer(int percent);

    void onVideoSeek();

    void onPlay();

    void onPause();

    void onPercentage(int percent);

    void onPlayed(int total);

}
