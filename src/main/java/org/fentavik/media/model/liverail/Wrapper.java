/*
 * Holds one VAST wrapper ad as read by Simple XML: the VASTAdTagURI element, the ad system, the
 * error element, and optional impression and creative lists. The class is also an Android
 * Parcelable. writeToParcel and the private Parcel constructor must therefore keep the same field
 * order, or rebuilt objects get values in the wrong fields. The accessors store and return the
 * references directly.
 */
package org.fentavik.media.model.liverail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.fs.network.framework.core.BaseObject;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, Simple XML skips any elements and attributes in the document that no
 * field maps.
 */
@Root(strict = false)
public class Wrapper extends BaseObject implements Parcelable {

    /**
     * VASTAdTagURI, AdSystem and Error are required by default, so a wrapper that lacks any of
     * them fails to parse.
     */
    @Element(name = "VASTAdTagURI")
    private VastAdTagUri vastTagUri;

    @Element(name = "AdSystem")
    private AdSystem adSystem;

    @Element(name = "Error")
    private Error error;

    @ElementList(entry = "Impression", inline = true, required = false)
    private List<Impression> impressionList;

    /**
     * Unlike in InLine, Creatives is optional here. When the element is absent the field stays
     * null, and after a parcel round trip it becomes an empty list.
     */
    @ElementList(name = "Creatives", required = false)
    private List<Creative> creativeList;

    /**
     * Simple XML uses this no-argument constructor to create the instance before it injects the
     * fields.
     */
    public Wrapper() {

    }

    /**
     * Follows the same order as writeToParcel: vastTagUri, adSystem, error, impressions, then
     * creatives.
     */
    private Wrapper(Parcel parcel) {
        this.vastTagUri = (VastAdTagUri) parcel.readValue(VastAdTagUri.class.getClassLoader());
        this.adSystem = (AdSystem) parcel.readValue(AdSystem.class.getClassLoader());
        this.error = (Error) parcel.readValue(Error.class.getClassLoader());
        // readList fills an existing list, so the target must be created first
        this.impressionList = new ArrayList<>();
        parcel.readList(this.impressionList, Impression.class.getClassLoader());
        // Creatives work the same way: a null list written by writeToParcel comes back empty, so
        // null and empty can no longer be told apart after unparcelling.
        this.creativeList = new ArrayList<>();
        parcel.readList(this.creativeList, Creative.class.getClassLoader());
    }

    public VastAdTagUri getVastTagUri() {
        return vastTagUri;
    }

    public void setVastTagUri(VastAdTagUri vastTagUri) {
        this.vastTagUri = vastTagUri;
    }

    public AdSystem getAdSystem() {
        return adSystem;
    }

    public void setAdSystem(AdSystem adSystem) {
        this.adSystem = adSystem;
    }

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public boolean isLogEnabled() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This method must stay in step with the private constructor. A new field has to be added to
     * both, at the same position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(this.vastTagUri);
        parcel.writeValue(this.adSystem);
        parcel.writeValue(this.error);
        parcel.writeList(this.impressionList);
        parcel.writeList(this.creativeList);
    }

    /**
     * Android calls this Creator to rebuild Wrapper objects. newArray only allocates an array
     * filled with nulls.
     */
    public static final Creator<Wrapper> CREATOR = new Creator<Wrapper>() {
        @Override
        public Wrapper createFromParcel(Parcel parcel) {
            return new Wrapper(parcel);
        }

        @Override
        public Wrapper[] newArray(int i) {
            return new Wrapper[i];
        }
    };

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public List<Impression> getImpressionList() {
        return impressionList;
    }

    public void setCreativeList(List<Creative> creativeList) {
        this.creativeList = creativeList;
    }

    public List<Creative> getCreativeList() {
        return creativeList;
    }

    public void setImpressionList(List<Impression> impressionList) {
        this.impressionList = impressionList;
    }
}
