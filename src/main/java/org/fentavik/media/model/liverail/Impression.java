package org.fentavik.media.model.liverail;

import android.os.Parcel;
import android.os.Parcelable;

import org.fs.network.framework.core.BaseObject;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * URL pinged when the ad starts; strict=false skips its id attribute.
 */
@Root(name = "Impression", strict = false)
public class Impression extends BaseObject implements Parcelable {

    @Text(required = false)
    private String value;

    public Impression() {

    }

    private Impression(Parcel parcel) {
        this.value = parcel.readString();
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
        parcel.writeString(this.value);
    }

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
