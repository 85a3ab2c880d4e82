/*
 * Parses the AdTitle element's text through VastText and makes it parcelable.
 */
package org.fentavik.media.model.liverail;

import android.os.Parcel;

import org.simpleframework.xml.Root;

/**
 * Common name of the ad.
 */
@Root(name = "AdTitle", strict = false)
public class AdTitle extends VastText {

    public AdTitle() {

    }

    private AdTitle(Parcel parcel) {
        super(parcel);
    }

    /**
     * createFromParcel passes the parcel to the VastText constructor, and newArray supplies the
     * typed array Parcel needs for AdTitle arrays.
     */
    public static final Creator<AdTitle> CREATOR = new Creator<AdTitle>() {
        @Override
        public AdTitle createFromParcel(Parcel parcel) {
            return new AdTitle(parcel);
        }

        @Override
        public AdTitle[] newArray(int i) {
            return new AdTitle[i];
        }
    };
}
