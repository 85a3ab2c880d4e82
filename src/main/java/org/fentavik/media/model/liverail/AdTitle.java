package org.fentavik.media.model.liverail;

import android.os.Parcel;
import android.os.Parcelable;

import org.fs.network.framework.core.BaseObject;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * Common name of the ad.
 */
@Root(name = "AdTitle", strict = false)
public class AdTitle extends BaseObject implements Parcelable {

    @Text(required = false)
    private String value;

    public AdTitle() {

    }

    private AdTitle(Parcel parcel) {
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
