/*
 * Parses the AdSystem element's text through VastText and lets it travel in a Parcel.
 */
package org.fentavik.media.model.liverail;

import android.os.Parcel;

import org.simpleframework.xml.Root;

/**
 * Name of the ad server that returned the ad; strict=false skips its version attribute.
 */
@Root(name = "AdSystem", strict = false)
public class AdSystem extends VastText {

    public AdSystem() {

    }

    private AdSystem(Parcel parcel) {
        super(parcel);
    }

    /**
     * CREATOR rebuilds an AdSystem through the private parcel constructor, so unparcelling yields
     * this subclass rather than a plain VastText.
     */
    public static final Creator<AdSystem> CREATOR = new Creator<AdSystem>() {
        @Override
        public AdSystem createFromParcel(Parcel parcel) {
            return new AdSystem(parcel);
        }

        @Override
        public AdSystem[] newArray(int i) {
            return new AdSystem[i];
        }
    };
}
