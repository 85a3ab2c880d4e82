package org.fentavik.media.model.liverail;

import android.os.Parcel;
import android.os.Parcelable;

import org.fs.network.framework.core.BaseObject;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * One MediaFiles entry: the URL of the ad video and its MIME type. strict=false skips the other
 * attributes (delivery, width, height, bitrate...), which nothing reads.
 */
@Root(name = "MediaFile", strict = false)
public class MediaFile extends BaseObject implements Parcelable {

    @Attribute(name = "type", required = false)
    private String type;

    @Text(required = false)
    private String value;

    public MediaFile() {

    }

    /**
     * Same order as writeToParcel: type, then value.
     */
    private MediaFile(Parcel parcel) {
        this.type = parcel.readString();
        this.value = parcel.readString();
    }

    public String getType() {
        return type;
    }

    /**
     * VAST types the URI as xs:anyURI, whose whitespace collapses, so the blanks that often sit
     * around a CDATA section are dropped.
     */
    public String getValue() {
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
        parcel.writeString(this.type);
        parcel.writeString(this.value);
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
