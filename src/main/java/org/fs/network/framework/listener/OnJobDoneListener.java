/*
 * Abstract callback whose completeJobAsynch just forwards status and result to onJobDone on the
 * calling thread, without switching threads itself.
 */
package org.fs.network.framework.listener;

/**
 * Callback for a finished network job. status is 1 when the job succeeded and 0 when it failed.
 */
public abstract class OnJobDoneListener<T> {

    public abstract void onJobDone(int status, T result);

    /**
     * Called by the utilities when the job is done; hands the outcome on to onJobDone.
     */
    public void completeJobAsynch(int status, T result) {
        onJobDone(status, result);
    }
}
