/*
 * Holds one inline VAST ad as read by Simple XML: the ad system, title, description and error
 * elements, plus lists of impressions, creatives and extensions. The object can also be written
 * into an Android Parcel and rebuilt from one. For that to work, writeToParcel and the private
 * Parcel constructor must handle the fields in the same order. The getters and setters store and
 * return the references directly, with no copying or checks.
 */
package org.fentavik.media.model.liverail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.fs.network.framework.core.BaseObject;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class InLine extends BaseObject implements Parcelable {

    /**
     * None of the four single elements sets a required flag, so Simple XML treats each one as
     * mandatory. A document that lacks any of them fails to deserialize.
     */
    @Element(name = "AdSystem")
    private AdSystem adSystem;

    @Element(name = "AdTitle")
    private AdTitle adTitle;

    @Element(name = "Description")
    private Description description;

    @Element(name = "Error")
    private Error error;

    /**
     * Inline means Impression elements sit directly under the parent, with no wrapping element.
     * Because required is false, an ad with no impressions still parses and this field stays null.
     */
    @ElementList(entry = "Impression", inline = true, required = false)
    private List<Impression> impressionList;

    /**
     * Creatives and Extensions are wrapped lists: each needs its container element, and neither is
     * marked optional.
     */
    @ElementList(name = "Creatives")
    private List<Creative> creativeList;

    @ElementList(name = "Extensions")
    private List<Extensions> extensionsList;

    /**
     * Simple XML needs this no-argument constructor to create the instance before it fills the
     * annotated fields.
     */
    public InLine() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. If any two reads were
     * swapped, a value would go to the wrong field or the cast would throw. A list written as null
     * comes back as an empty list, not null.
     */
    private InLine(Parcel parcel) {
        this.adSystem = (AdSystem) parcel.readValue(AdSystem.class.getClassLoader());
        this.adTitle = (AdTitle) parcel.readValue(AdTitle.class.getClassLoader());
        this.description = (Description) parcel.readValue(Description.class.getClassLoader());
        this.error = (Error) parcel.readValue(Error.class.getClassLoader());
        // readList fills an existing list, so the targets must be created first
        this.impressionList = new ArrayList<>();
        parcel.readList(this.impressionList, Impression.class.getClassLoader());
        this.creativeList = new ArrayList<>();
        parcel.readList(this.creativeList, Creative.class.getClassLoader());
        this.extensionsList = new ArrayList<>();
        parcel.readList(this.extensionsList, Extensions.class.getClassLoader());
    }

    public AdSystem getAdSystem() {
        return adSystem;
    }

    public void setAdSystem(AdSystem adSystem) {
        this.adSystem = adSystem;
    }

    public AdTitle getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(AdTitle adTitle) {
        this.adTitle = adTitle;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public List<Impression> getImpressionList() {
        return impressionList;
    }

    public void setImpressionList(List<Impression> impressionList) {
        this.impressionList = impressionList;
    }

    public List<Creative> getCreativeList() {
        return creativeList;
    }

    public void setCreativeList(List<Creative> creativeList) {
        this.creativeList = creativeList;
    }

    public List<Extensions> getExtensionsList() {
        return extensionsList;
    }

    public void setExtensionsList(List<Extensions> extensionsList) {
        this.extensionsList = extensionsList;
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
     * Returns zero because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue accepts null, so a single element that is absent round-trips as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(this.adSystem);
        parcel.writeValue(this.adTitle);
        parcel.writeValue(this.description);
        parcel.writeValue(this.error);
        parcel.writeList(this.impressionList);
        parcel.writeList(this.creativeList);
        parcel.writeList(this.extensionsList);
    }

    /**
     * Android calls this to rebuild InLine instances from a Parcel. newArray only allocates an
     * array of nulls for the framework to fill.
     */
    public static final Creator<InLine> CREATOR = new Creator<InLine>() {
        @Override
        public InLine createFromParcel(Parcel parcel) {
            return new InLine(parcel);
        }

        @Override
        public InLine[] newArray(int i) {
            return new InLine[i];
        }
    };
}
