/*
 * A single callback that receives the URL that results once a redirect check finishes.
 */
package org.fentavik.media.listener;

public interface OnURLCheckListener {

    void onRedirectFinish(String newUrl);

}
