/*
 * Models an artist record that can be built three ways: from a JSONObject through fromJsonObject,
 * from an array of those through fromJsonArray, or from a GenericObject through fromGenericObject,
 * which copies only some of the fields. Files arrive as nested File objects parsed by
 * File.fromJsonArray and travel through a Parcel as a list. The private Parcel constructor and
 * writeToParcel must read and write the fourteen values in the same order.
 */
package com.telnotia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.fs.network.framework.core.BaseObject;
import org.json.JSONArray;
import org.json.JSONObject;
import org.fentavik.media.util.JsonUtility;

@SuppressWarnings("unused")
public class Artist extends BaseObject implements Parcelable {
	
	/**
	 * Rebuilds instances through the private Parcel constructor.
	 */
	public static final Parcelable.Creator<Artist> CREATOR = new Parcelable.Creator<Artist>() {

		@Override
		public Artist createFromParcel(Parcel in) {
			return new Artist(in);
		}

		@Override
		public Artist[] newArray(int size) {
			return new Artist[size];
		}
	};
	
	private static final String KEY_ARTIST_USER_NAME = "ArtistUserName";
	private static final String KEY_ARTIST_TWITTER_URL = "ArtistTwitterUrl";
	private static final String KEY_ARTIST_FACEBOOK_URL = "ArtistFacebookUrl";
	private static final String KEY_IS_CONTAINER = "IsContainer";
	private static final String KEY_URL = "Url";
	private static final String KEY_TEXT = "Text";
	private static final String KEY_RATING = "Rating";
	private static final String KEY_HIT = "Hit";
	private static final String KEY_PRIORITY = "Priority";
	private static final String KEY_TITLE = "Title";
	private static final String KEY_DESCRIPTION = "Description";
	private static final String KEY_IX_NAME = "IxName";
	private static final String KEY_FILES = "Files";
	/**
	 * This key is lowercase, unlike the capitalised keys above it.
	 */
	private static final String KEY_ID = "id";
	
	/**
	 * Private, so instances come only from the factory methods or from CREATOR.
	 */
	private Artist() { }
	
	/**
	 * Reads in the exact order writeToParcel writes: three strings, the container flag as 1 or 0,
	 * two strings, three ints, three strings, the file list, then id. Changing one side without
	 * the other misaligns every value after the change.
	 */
	private Artist(Parcel in) {
		setArtistUserName(in.readString());
		setArtistTwitterUrl(in.readString());
		setArtistFacebookUrl(in.readString());
		setContainer(in.readInt() == 1);
		setUrl(in.readString());
		setText(in.readString());
		setRating(in.readInt());
		setHit(in.readInt());
		setPriority(in.readInt());
		setTitle(in.readString());
		setDescription(in.readString());
		setIxName(in.readString());
		// The list is read with File's class loader so that its File elements can be recreated.
		setFiles(in.readArrayList(File.class.getClassLoader()));
		setId(in.readString());
	}
	
	@SuppressWarnings("unused")
	public static Artist fromGenericObject(GenericObject genericObject) {
		Artist artist = null;
		if(genericObject != null) {
			artist = new Artist();
			artist.setFiles(genericObject.getFileList());
			artist.setTitle(genericObject.getTitle());
			artist.setIxName(genericObject.getIxName());
			// url starts as the generic object's path. When that path equals /muzik/yerli/
			// ignoring case, the generic object's own url replaces it, so a path of /MUZIK/YERLI/
			// also triggers the switch.
			artist.setUrl(genericObject.getPath());
			if(artist.getUrl().equalsIgnoreCase("/muzik/yerli/")) {
				artist.setUrl(genericObject.getUrl());
			}
			artist.setDescription(genericObject.getDescription());
			artist.setId(genericObject.getId());
		}
		return artist;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getArtistUserName());
        dest.writeString(getArtistTwitterUrl());
        dest.writeString(getArtistFacebookUrl());
        dest.writeInt(isContainer() ? 1 : 0);
        dest.writeString(getUrl());
        dest.writeString(getText());
        dest.writeInt(getRating());
        dest.writeInt(getHit());
        dest.writeInt(getPriority());
        dest.writeString(getTitle());
        dest.writeString(getDescription());
        dest.writeString(getIxName());
        // Writes the field directly rather than through getFiles. writeList accepts a null list,
        // which readArrayList reads back as null.
        dest.writeList(files);
        dest.writeString(getId());
	}

	/**
	 * Returns null for a null object. Missing strings default to null, the flag to false and the
	 * three counters to 0. Files is parsed by File.fromJsonArray, so when the array lookup yields
	 * null, files stays null.
	 */
	public static Artist fromJsonObject(JSONObject jsonObject) {
		Artist artist = null;
		if(jsonObject != null) {
			artist = new Artist();
			artist.setArtistUserName(JsonUtility.getJsonString(jsonObject, KEY_ARTIST_USER_NAME, null));
			artist.setArtistTwitterUrl(JsonUtility.getJsonString(jsonObject, KEY_ARTIST_TWITTER_URL, null));
			artist.setArtistFacebookUrl(JsonUtility.getJsonString(jsonObject, KEY_ARTIST_FACEBOOK_URL, null));
			artist.setContainer(JsonUtility.getJsonBoolean(jsonObject, KEY_IS_CONTAINER, false));
			artist.setUrl(JsonUtility.getJsonString(jsonObject, KEY_URL, null));
			artist.setText(JsonUtility.getJsonString(jsonObject, KEY_TEXT, null));
			artist.setRating(JsonUtility.getJsonInteger(jsonObject, KEY_RATING, 0));
			artist.setHit(JsonUtility.getJsonInteger(jsonObject, KEY_HIT, 0));
			artist.setPriority(JsonUtility.getJsonInteger(jsonObject, KEY_PRIORITY, 0));
			artist.setTitle(JsonUtility.getJsonString(jsonObject, KEY_TITLE, null));
			artist.setDescription(JsonUtility.getJsonString(jsonObject, KEY_DESCRIPTION, null));
			artist.setIxName(JsonUtility.getJsonString(jsonObject, KEY_IX_NAME, null));
			artist.setFiles(File.fromJsonArray(JsonUtility.getJsonArray(jsonObject, KEY_FILES, null)));
			artist.setId(JsonUtility.getJsonString(jsonObject,KEY_ID,null));
		}
		return artist;
	}
	
	/**
	 * Returns null for a null array. Otherwise it returns one Artist per element in array order,
	 * skipping elements that produce null.
	 */
	public static List<Artist> fromJsonArray(JSONArray jsonArray) {
		List<Artist> artistList = null;
		if(jsonArray != null)  {
			int length = jsonArray.length();
			artistList = new ArrayList<Artist>(length);
			for(int i=0; i<length; i++) {
				JSONObject jsonObject = JsonUtility.getArrayObject(jsonArray, i, null);
				Artist artist = Artist.fromJsonObject(jsonObject);
				if(artist != null) {
					artistList.add(artist);
				}
			}
		}
		return artistList;
	}
	
	@Override
	public int describeContents() {
		// The parcel contains no file descriptors.
		return 0;
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
    }

    @Override
    protected String getLogTag() {
        return null;
    }

	private String artistUserName;
	private String artistTwitterUrl;
	private String artistFacebookUrl;
	private boolean isContainer;
	private String url;
	private String text;
	private int rating;
	private int hit;
	private int priority;
	private String title;
	private String description;
	private String ixName;
	/**
	 * Holds File objects, which are Parcelable, so writeList and readArrayList can carry them.
	 */
	private List<File> files;
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getArtistUserName() {
		return artistUserName;
	}

	public void setArtistUserName(String artistUserName) {
		this.artistUserName = artistUserName;
	}

	public String getArtistTwitterUrl() {
		return artistTwitterUrl;
	}

	public void setArtistTwitterUrl(String artistTwitterUrl) {
		this.artistTwitterUrl = artistTwitterUrl;
	}

	public String getArtistFacebookUrl() {
		return artistFacebookUrl;
	}

	public void setArtistFacebookUrl(String artistFacebookUrl) {
		this.artistFacebookUrl = artistFacebookUrl;
	}

	public boolean isContainer() {
		return isContainer;
	}

	public void setContainer(boolean isContainer) {
		this.isContainer = isContainer;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public int getHit() {
		return hit;
	}

	public void setHit(int hit) {
		this.hit = hit;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIxName() {
		return ixName;
	}

	public void setIxName(String ixName) {
		this.ixName = ixName;
	}

	public List<File> getFiles() {
		return files;
	}

	public void setFiles(List<File> files) {
		this.files = files;
	}
}
