/*
 * Parses the Description element's text through VastText and makes it parcelable.
 */
package org.fentavik.media.model.liverail;

import android.os.Parcel;

import org.simpleframework.xml.Root;

/**
 * Longer description of the ad.
 */
@Root(name = "Description", strict = false)
public class Description extends VastText {

    public Description() {

    }

    private Description(Parcel parcel) {
        super(parcel);
    }

    /**
     * CREATOR rebuilds a Description through the private parcel constructor, so unparcelling
     * yields this subclass.
     */
    public static final Creator<Description> CREATOR = new Creator<Description>() {
        @Override
        public Description createFromParcel(Parcel parcel) {
            return new Description(parcel);
        }

        @Override
        public Description[] newArray(int i) {
            return new Description[i];
        }
    };
}
