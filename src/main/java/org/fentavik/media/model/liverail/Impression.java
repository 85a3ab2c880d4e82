/*
 * Parses the Impression element's text through VastText and makes it parcelable.
 */
package org.fentavik.media.model.liverail;

import android.os.Parcel;

import org.simpleframework.xml.Root;

/**
 * URL pinged when the ad starts; strict=false skips its id attribute.
 */
@Root(name = "Impression", strict = false)
public class Impression extends VastText {

    public Impression() {

    }

    private Impression(Parcel parcel) {
        super(parcel);
    }

    /**
     * CREATOR rebuilds an Impression through the private parcel constructor, so unparcelling
     * yields this subclass rather than a plain VastText.
     */
    public static final Creator<Impression> CREATOR = new Creator<Impression>() {
        @Override
        public Impression createFromParcel(Parcel parcel) {
            return new Impression(parcel);
        }

        @Override
        public Impression[] newArray(int i) {
            return new Impression[i];
        }
    };
}
