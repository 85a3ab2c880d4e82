package org.fentavik.media.model.liverail;

import android.os.Parcel;
import android.os.Parcelable;

import org.fs.network.framework.core.BaseObject;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * Longer description of the ad.
 */
@Root(name = "Description", strict = false)
public class Description extends BaseObject implements Parcelable {

    @Text(required = false)
    private String value;

    public Description() {

    }

    private Description(Parcel parcel) {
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

    public static final Creator<Description> CREATOR = new Creator<Description>() {
        @Override
        public Description createFromParcel(Parcel parcel) {
            return new Description(parcel);
        }

        @Override
        public Description[] newArray(int i) {
            return new Description[i];
        }
    };
}
