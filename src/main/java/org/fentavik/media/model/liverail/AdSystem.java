package org.fentavik.media.model.liverail;

import android.os.Parcel;
import android.os.Parcelable;

import org.fs.network.framework.core.BaseObject;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * Name of the ad server that returned the ad; strict=false skips its version attribute.
 */
@Root(name = "AdSystem", strict = false)
public class AdSystem extends BaseObject implements Parcelable {

    @Text(required = false)
    private String value;

    public AdSystem() {

    }

    private AdSystem(Parcel parcel) {
        this.value = parcel.readString();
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
