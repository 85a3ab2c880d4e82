/*
 * Parses a ClickThrough element's text through VastText; Linear collects these from VideoClicks
 * and can send them through a Parcel.
 */
package org.fentavik.media.model.liverail;

import android.os.Parcel;

import org.simpleframework.xml.Root;

/**
 * URL of the page opened when the ad is clicked; strict=false skips its id attribute.
 */
@Root(name = "ClickThrough", strict = false)
public class ClickThrough extends VastText {

    public ClickThrough() {

    }

    private ClickThrough(Parcel parcel) {
        super(parcel);
    }

    /**
     * CREATOR rebuilds a ClickThrough through the private parcel constructor, so list entries come
     * back as this subclass.
     */
    public static final Creator<ClickThrough> CREATOR = new Creator<ClickThrough>() {
        @Override
        public ClickThrough createFromParcel(Parcel parcel) {
            return new ClickThrough(parcel);
        }

        @Override
        public ClickThrough[] newArray(int i) {
            return new ClickThrough[i];
        }
    };
}
