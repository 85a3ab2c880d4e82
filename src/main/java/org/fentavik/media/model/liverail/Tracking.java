/*
 * Maps one VAST Tracking element to its URL text and its event attribute, and carries both across
 * a Parcel, the superclass's value first and event after it.
 */
package org.fentavik.media.model.liverail;

import android.os.Parcel;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One TrackingEvents entry: the URL pinged when the named event (start, firstQuartile, midpoint,
 * thirdQuartile, complete...) happens.
 */
@Root(name = "Tracking", strict = false)
public class Tracking extends VastText {

    /**
     * Required by VAST 2; callers compare it without a null check.
     */
    @Attribute(name = "event")
    private String event;

    public Tracking() {

    }

    /**
     * Same order as writeToParcel: the value, then event.
     */
    private Tracking(Parcel parcel) {
        super(parcel);
        this.event = parcel.readString();
    }

    /**
     * Never null after an XML read, because a missing required attribute makes the reader fail; an
     * instance from the no-argument constructor holds null until it is parsed.
     */
    public String getEvent() {
        return event;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.event);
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
