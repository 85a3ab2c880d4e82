/*
 * Top of the parsed VAST response: the XML reader fills the single Ad field, and callers reach the
 * ad, if there is one, through getAd.
 */
package org.fentavik.media.model.liverail;

import org.fs.network.framework.core.BaseObject;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Root VAST element. strict=false skips the version attribute and any Ad after the first.
 */
@Root(name = "VAST", strict = false)
public class Vast extends BaseObject {

    /**
     * An empty VAST document (no ad to serve) leaves this null.
     */
    @Element(name = "Ad", required = false)
    private Ad ad;

    public Vast() {

    }

    public Ad getAd() {
        return ad;
    }

    /**
     * Logging stays off for this model, and no tag is given.
     */
    @Override
    public boolean isLogEnabled() {
        return false;
    }

    @Override
    public String getLogTag() {
        return null;
    }
}
