/*
 * Parcelable so that rows survive saved state. writeToParcel and the private Parcel constructor
 * must keep the same field order, and CREATOR is how the platform rebuilds a row. equals and
 * hashCode cover all four fields, so two rows count as the same only when type, id, page and name
 * all match.
 */
package com.telnotia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.fs.network.framework.core.BaseObject;

/**
 * A row of the navigation drawer: its type (1 the web slider, 2 a menu row), the page it loads,
 * its name and its icon's drawable id. Two categories with the same values are equal, so one
 * restored from saved state matches the fresh one in the list.
 */
public class Category extends BaseObject implements Parcelable {

	public static final Creator<Category> CREATOR = new Creator<Category>() {

		@Override
		public Category createFromParcel(Parcel in) {
			return new Category(in);
		}

		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}
	};

	private int categoryType;
	private String url = null;
	private String name = null;
	private int id;

	/**
	 * Rows are built with the setters; the Parcel constructor is private and reached only through
	 * CREATOR.
	 */
	public Category() { }

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	private Category(Parcel in) {
		setCategoryType(in.readInt());
		setUrl(in.readString());
		setName(in.readString());
		setId(in.readInt());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getCategoryType());
		dest.writeString(getUrl());
		dest.writeString(getName());
		dest.writeInt(getId());
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof Category)) {
			return false;
		}
		Category category = (Category) object;
		return categoryType == category.categoryType && id == category.id
				&& equal(url, category.url) && equal(name, category.name);
	}

	@Override
	public int hashCode() {
		// Folds the fields in, in the order equals checks them. For example, type 2, id 0 and both
		// strings null give 31*2=62, then 62*31=1922, then 1922*31=59582.
		int hash = 31 * categoryType + id;
		hash = 31 * hash + (url == null ? 0 : url.hashCode());
		return 31 * hash + (name == null ? 0 : name.hashCode());
	}

	/**
	 * Null-aware comparison: two nulls are equal, and a null never equals a string.
	 */
	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int describeContents() {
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

	public int getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
