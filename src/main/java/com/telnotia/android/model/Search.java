/*
 * Builds the history list from a JSON array of words. Its equals and hashCode let a list's
 * contains or remove find a word, whichever object holds it.
 */
package com.telnotia.android.model;

import java.util.ArrayList;
import java.util.List;

import org.fs.network.framework.core.BaseObject;
import org.json.JSONArray;
import org.fentavik.media.util.JsonUtility;

/**
 * A row of the search history: a past word (type 0) or the row that clears the history (type
 * 1). Searches with the same word are equal, so the history lists each word once.
 */
public class Search extends BaseObject {

	private String word = null;
	/**
	 * Starts at 0, the past-word type. fromJsonArray never sets it, so every row it builds stays
	 * at 0.
	 */
	private int type;

	public Search() { }

	/**
	 * The past words of a JSON array of strings, each of type 0, in a list the caller may change.
	 * Slots that are not strings are dropped; a null array gives an empty list.
	 */
	public static List<Search> fromJsonArray(JSONArray jsonArray) {
		List<Search> searchList = new ArrayList<Search>();
		if (jsonArray != null) {
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				String word = JsonUtility.getArrayString(jsonArray, i, null);
				if (word != null) {
					Search search = new Search();
					search.setWord(word);
					searchList.add(search);
				}
			}
		}
		return searchList;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof Search)) {
			return false;
		}
		// type is ignored here: a type 1 row with the same word as a past search equals that
		// search. A null word matches only another null word.
		String other = ((Search) object).word;
		return word == null ? other == null : word.equals(other);
	}

	@Override
	public int hashCode() {
		return word == null ? 0 : word.hashCode();
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}

	@Override
	protected String getLogTag() {
		return null;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
