/*
 * Maps a VAST Ad element through Simple XML to whichever of its InLine or Wrapper children is
 * present.
 */
package org.fentavik.media.model.liverail;

import org.fs.network.framework.core.BaseObject;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An Ad holds either an InLine or a Wrapper, so the other one stays null.
 */
@Root(name = "Ad", strict = false)
public class Ad extends BaseObject {

    /**
     * required=false lets parsing succeed when the element is absent and leaves the field null, so
     * callers check both getters.
     */
    @Element(name = "InLine", required = false)
    private InLine inline;

    @Element(name = "Wrapper", required = false)
    private Wrapper wrapper;

    public Ad() {

    }

    public InLine getInline() {
        return inline;
    }

    public Wrapper getWrapper() {
        return wrapper;
    }

    @Override
    public boolean isLogEnabled() {
        return false;
    }

    @Override
    public String getLogTag() {
        return null;
    }
}
