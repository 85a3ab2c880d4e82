/*
 * Maps a VAST Creative element through Simple XML to its optional Linear child and carries that
 * child through a Parcel. writeToParcel and the private parcel constructor form a pair: the single
 * value written must be the single value read.
 */
package org.fentavik.media.model.liverail;

import android.os.Parcel;
import android.os.Parcelable;

import org.fs.network.framework.core.BaseObject;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One Creatives entry. Only its Linear part is read; CompanionAds and NonLinearAds are skipped by
 * strict=false, so such a creative has a null linear.
 */
@Root(name = "Creative", strict = false)
public class Creative extends BaseObject implements Parcelable {

    @Element(name = "Linear", required = false)
    private Linear linear;

    public Creative() {

    }

    private Creative(Parcel parcel) {
        // readValue with Linear's class loader undoes writeValue; writeValue records a null linear
        // as null, so a creative without a Linear comes back with a null linear.
        this.linear = (Linear) parcel.readValue(Linear.class.getClassLoader());
    }

    public Linear getLinear() {
        return linear;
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
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(this.linear);
    }

    public static final Creator<Creative> CREATOR = new Creator<Creative>() {
        @Override
        public Creative createFromParcel(Parcel parcel) {
            return new Creative(parcel);
        }

        @Override
        public Creative[] newArray(int i) {
            return new Creative[i];
        }
    };
}
