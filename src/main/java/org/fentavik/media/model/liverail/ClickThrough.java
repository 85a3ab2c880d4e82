package org.fentavik.media.model.liverail;

import android.os.Parcel;
import android.os.Parcelable;

import org.fs.network.framework.core.BaseObject;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * URL of the page opened when the ad is clicked; strict=false skips its id attribute.
 */
@Root(name = "ClickThrough", strict = false)
public class ClickThrough extends BaseObject implements Parcelable {

    @Text(required = false)
    private String value;

    public ClickThrough() {

    }

    private ClickThrough(Parcel parcel) {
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
