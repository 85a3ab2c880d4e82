/*
 * Callbacks for VAST ad playback: preparation, completion, info and error code pairs, buffering,
 * and progress values.
 */
package org.fentavik.media.listener;

public interface OnVastVideoEvent {

    void onVastPrepared();

    void onVastCompleted();

    void onVastInfo(int what, int extra);

    void onVastError(int what, int extra);

    void onVastBuffer(int percent);

    void onPlayed(int total);

    void onPercentage(int percent);

}
