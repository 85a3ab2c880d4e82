/*
 * Parses the Error element's text through VastText and makes it parcelable. Inside this package,
 * the simple name Error means this class, not java.lang.Error.
 */
package org.fentavik.media.model.liverail;

import android.os.Parcel;

import org.simpleframework.xml.Root;

/**
 * URL pinged when the ad cannot be played.
 */
@Root(name = "Error", strict = false)
public class Error extends VastText {

    public Error() {

    }

    private Error(Parcel parcel) {
        super(parcel);
    }

    public static final Creator<Error> CREATOR = new Creator<Error>() {
        @Override
        public Error createFromParcel(Parcel parcel) {
            return new Error(parcel);
        }

        @Override
        public Error[] newArray(int i) {
            return new Error[i];
        }
    };
}
