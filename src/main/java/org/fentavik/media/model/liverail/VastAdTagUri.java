package org.fentavik.media.model.liverail;

import android.os.Parcel;
import android.os.Parcelable;

import org.fs.network.framework.core.BaseObject;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * URL of the next VAST document that a Wrapper leads to.
 */
@Root(name = "VASTAdTagURI", strict = false)
public class VastAdTagUri extends BaseObject implements Parcelable {

    @Text(required = false)
    private String value;

    public VastAdTagUri() {

    }

    private VastAdTagUri(Parcel parcel) {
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
