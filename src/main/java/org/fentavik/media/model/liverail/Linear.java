/*
 * Maps a VAST Linear element through Simple XML into three lists (tracking events, click-through
 * URLs and media files) and carries them through a Parcel. writeToParcel writes the lists in a
 * fixed order, and the private parcel constructor reads them back in that order. Code that may get
 * either a parsed or an unparcelled Linear must check each list for both null and empty.
 */
package org.fentavik.media.model.liverail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.fs.network.framework.core.BaseObject;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * A linear (video) creative. Duration and AdParameters are skipped by strict=false. A Wrapper's
 * Linear carries no MediaFiles, so every list may be missing and then stays null.
 */
@Root(name = "Linear", strict = false)
public class Linear extends BaseObject implements Parcelable {

    /**
     * TrackingEvents is a wrapper element, and each Tracking child inside it becomes one entry.
     */
    @ElementList(name = "TrackingEvents", entry = "Tracking", required = false)
    private List<Tracking> trackingList;

    /**
     * ClickThrough sits inside VideoClicks next to ClickTracking and CustomClick, which are
     * skipped.
     */
    @Path("VideoClicks")
    @ElementList(entry = "ClickThrough", inline = true, required = false)
    private List<ClickThrough> clickThroughList;

    /**
     * MediaFiles wraps the MediaFile entries in the same way.
     */
    @ElementList(name = "MediaFiles", entry = "MediaFile", required = false)
    private List<MediaFile> mediaFileList;

    public Linear() {

    }

    /**
     * Same order as writeToParcel; a list written as null comes back empty.
     */
    private Linear(Parcel parcel) {
        // Each list is created before readList, which fills a list it is given; swapping any two
        // of the three reads would put entries into the wrong list.
        this.trackingList = new ArrayList<>();
        parcel.readList(this.trackingList, Tracking.class.getClassLoader());
        this.clickThroughList = new ArrayList<>();
        parcel.readList(this.clickThroughList, ClickThrough.class.getClassLoader());
        this.mediaFileList = new ArrayList<>();
        parcel.readList(this.mediaFileList, MediaFile.class.getClassLoader());
    }

    public List<Tracking> getTrackingList() {
        return trackingList;
    }

    public List<ClickThrough> getClickThroughList() {
        return clickThroughList;
    }

    public List<MediaFile> getMediaFileList() {
        return mediaFileList;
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
        // writeList stores each entry through writeValue, so every entry must be of a type Parcel
        // can write.
        parcel.writeList(this.trackingList);
        parcel.writeList(this.clickThroughList);
        parcel.writeList(this.mediaFileList);
    }

    public static final Creator<Linear> CREATOR = new Creator<Linear>() {
        @Override
        public Linear createFromParcel(Parcel parcel) {
            return new Linear(parcel);
        }

        @Override
        public Linear[] newArray(int i) {
            return new Linear[i];
        }
    };
}
