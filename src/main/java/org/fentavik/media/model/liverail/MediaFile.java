/*
 * Maps one VAST MediaFile element to its text value and an optional type attribute, and carries
 * both across a Parcel. The superclass reads and writes the value first, this class adds type
 * after it, and CREATOR rebuilds the object through the private constructor in that same order.
 */
package org.fentavik.media.model.liverail;

import android.os.Parcel;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One MediaFiles entry: the URL of the ad video and its MIME type. strict=false skips the other
 * attributes (delivery, width, height, bitrate...), which nothing reads.
 */
@Root(name = "MediaFile", strict = false)
public class MediaFile extends VastText {

    /**
     * Null when the element has no type attribute; writeString and readString carry that null
     * through a Parcel unchanged.
     */
    @Attribute(name = "type", required = false)
    private String type;

    public MediaFile() {

    }

    /**
     * Same order as writeToParcel: the value, then type.
     */
    private MediaFile(Parcel parcel) {
        super(parcel);
        this.type = parcel.readString();
    }

    public String getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.type);
    }

    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel parcel) {
            return new MediaFile(parcel);
        }

        @Override
        public MediaFile[] newArray(int i) {
            return new MediaFile[i];
        }
    };
}
