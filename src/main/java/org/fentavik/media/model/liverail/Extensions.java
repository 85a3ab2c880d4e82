package org.fentavik.media.model.liverail;

import org.fs.network.framework.core.BaseObject;
import org.simpleframework.xml.Root;

/**
 * One Extension entry of the Extensions list. Its content is ad server specific and is not read:
 * strict=false skips its attributes and child elements.
 */
@Root(name = "Extension", strict = false)
public class Extensions extends BaseObject {

    public Extensions() {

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
