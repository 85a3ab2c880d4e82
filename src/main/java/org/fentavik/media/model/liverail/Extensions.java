/*
 * Gives each Extension element an empty object so Simple XML can parse the list without reading
 * its content, and lets that empty object cross a Parcel.
 */
package org.fentavik.media.model.liverail;

import android.os.Parcel;
import android.os.Parcelable;

import org.fs.network.framework.core.BaseObject;
import org.simpleframework.xml.Root;

/**
 * One Extension entry of the Extensions list. Its content is ad server specific and is not read:
 * strict=false skips its attributes and child elements.
 */
@Root(name = "Extension", strict = false)
public class Extensions extends BaseObject implements Parcelable {

    public Extensions() {

    }

    @Override
    public boolean isLogEnabled() {
        return false;
    }

    @Override
    public String getLogTag() {
        return null;
    }

    /**
     * Nothing of an extension is read, so nothing is written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, which matches createFromParcel reading nothing; any field added later must
     * be written here and read there in the same order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }

    public static final Creator<Extensions> CREATOR = new Creator<Extensions>() {
        @Override
        public Extensions createFromParcel(Parcel parcel) {
            // Reads no bytes from the parcel and returns a fresh empty instance.
            return new Extensions();
        }

        @Override
        public Extensions[] newArray(int i) {
            return new Extensions[i];
        }
    };
}
