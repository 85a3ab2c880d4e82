/*
 * A plain holder filled through its setters; only id, name and items have getters.
 */
package com.telnotia.android.model;

import java.util.List;

import org.fs.network.framework.core.BaseObject;

/**
 * One of the user's own playlists on the server: its id, name, owner, favourite flag, the ids of
 * its videos and its type.
 */
public class UserPlaylist extends BaseObject {

	private String id = null;
	private String name = null;
	private String userName = null;
	private boolean favorite;
	/**
	 * Video ids as strings, not video objects. It is null until setItems is called, and the list
	 * passed in is kept as it is, so later changes to that list show here.
	 */
	private List<String> items = null;
	/**
	 * Defaults to 0, and favorite to false, until set.
	 */
	private int userPlayListType;

	public UserPlaylist() { }

	@Override
	protected boolean isLogEnabled() {
		return false;
	}

	@Override
	protected String getLogTag() {
		return null;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public List<String> getItems() {
		return items;
	}

	public void setItems(List<String> items) {
		this.items = items;
	}

	public void setUserPlayListType(int userPlayListType) {
		this.userPlayListType = userPlayListType;
	}
}
