/*
 * Holds the text content of a VAST element and writes it to a Parcel. Subclasses call super first
 * in both directions and then add their own fields, so the value always comes first in the Parcel.
 */
package org.fentavik.media.model.liverail;

import android.os.Parcel;
import android.os.Parcelable;

import org.fs.network.framework.core.BaseObject;
import org.simpleframework.xml.Text;

/**
 * A VAST element whose content is text, mostly a URL; each subclass names its element, adds its
 * attributes and gives its CREATOR.
 */
public abstract class VastText extends BaseObject implements Parcelable {

    /**
     * Null when the element is empty, since the text is not required.
     */
    @Text(required = false)
    private String value;

    protected VastText() {

    }

    protected VastText(Parcel parcel) {
        this.value = parcel.readString();
    }

    /**
     * VAST types the URIs as xs:anyURI, whose whitespace collapses, so the blanks that often sit
     * around a CDATA section are dropped.
     */
    public String getValue() {
        // Trimmed on each call; the stored text keeps its blanks, and null stays null.
        return value == null ? null : value.trim();
    }

    @Override
    public boolean isLogEnabled() {
        return false;
    }

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.value);
    }
}
