/*
 * Maps a Wrapper's VASTAdTagURI element; it adds no attributes, so its Parcel holds only the text
 * value the superclass writes.
 */
package org.fentavik.media.model.liverail;

import android.os.Parcel;

import org.simpleframework.xml.Root;

/**
 * URL of the next VAST document that a Wrapper leads to.
 */
@Root(name = "VASTAdTagURI", strict = false)
public class VastAdTagUri extends VastText {

    public VastAdTagUri() {

    }

    /**
     * Reads nothing beyond the superclass's value, which matches the inherited writeToParcel.
     */
    private VastAdTagUri(Parcel parcel) {
        super(parcel);
    }

    public static final Creator<VastAdTagUri> CREATOR = new Creator<VastAdTagUri>() {
        @Override
        public VastAdTagUri createFromParcel(Parcel parcel) {
            return new VastAdTagUri(parcel);
        }

        @Override
        public VastAdTagUri[] newArray(int i) {
            return new VastAdTagUri[i];
        }
    };
}
