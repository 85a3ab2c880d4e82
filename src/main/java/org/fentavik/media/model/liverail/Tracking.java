package org.fentavik.media.model.liverail;

import android.os.Parcel;
import android.os.Parcelable;

import org.fs.network.framework.core.BaseObject;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * One TrackingEvents entry: the URL pinged when the named event (start, firstQuartile, midpoint,
 * thirdQuartile, complete...) happens.
 */
@Root(name = "Tracking", strict = false)
public class Tracking extends BaseObject implements Parcelable {

    /**
     * Required by VAST 2; callers compare it without a null check.
     */
    @Attribute(name = "event")
    private String event;

    @Text(required = false)
    private String value;

    public Tracking() {

    }

    /**
     * Same order as writeToParcel: event, then value.
     */
    private Tracking(Parcel parcel) {
        this.event = parcel.readString();
        this.value = parcel.readString();
    }

    public String getEvent() {
        return event;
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
        parcel.writeString(this.event);
        parcel.writeString(this.value);
    }

    public static final Creator<Tracking> CREATOR = new Creator<Tracking>() {
        @Override
        public Tracking createFromParcel(Parcel parcel) {
            return new Tracking(parcel);
        }

        @Override
        public Tracking[] newArray(int i) {
            return new Tracking[i];
        }
    };
}
