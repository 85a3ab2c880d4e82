/*
 * Supplies the home screen's pages from an insertion-ordered map of section names to Control
 * objects. Page titles are the map keys upper-cased with Turkish rules and styled by the host
 * HomeFragment. For each position getItem finds the key in map order, picks a fragment class from
 * the control's content type, gives it an alternating color, and puts the control or its item list
 * into the fragment's arguments.
 */
package com.telnotia.android.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telnotia.android.fragment.ContentByUrlHomeFragment;
import com.telnotia.android.fragment.DynamicHomeFragment;
import com.telnotia.android.fragment.HomeFragment;
import com.telnotia.android.fragment.MostViewHomeFragment;
import com.telnotia.android.model.Control;
import com.telnotia.android.model.GenericObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.fentavik.media.util.StringUtility;

public class HomeStatePagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Its iteration order defines page order; getKey and headerTitle both rely on it.
	 */
	private LinkedHashMap<String, Control> dataSet;
	private ArrayList<String> headerTitle = new ArrayList<String>();
	private String[] tempArray;
	int indexTemp = 0;
	HomeFragment homeFragment;
	
	private boolean tempBool = false;
	
	/**
	 * Leaves dataSet null; getCount and getItem need the three-argument constructor.
	 */
	public HomeStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public HomeStatePagerAdapter(FragmentManager fm, LinkedHashMap<String, Control> dataSet, Fragment fragment) {
		
		this(fm);
		
		this.dataSet = dataSet;
		
		// The fragment passed in must be a HomeFragment, or this cast throws.
		this.homeFragment = (HomeFragment)fragment;
		
		for (Map.Entry<String, Control> e : dataSet.entrySet()) {
			// The Turkish locale upper-cases a dotted i to İ, so titles follow Turkish casing.
			headerTitle.add(e.getKey().toUpperCase(new Locale("tr", "TR")));
		}
		tempArray = new String[headerTitle.size()];
	}

	@Override
	public Fragment getItem(int position) {
		
		Fragment fragment = null;
		
		int cellColor = getColor(position);
		
		String key = getKey(position);

		// An empty key, which getKey returns for a position past the map's end, gives a null
		// fragment; so does a content type missing from the switch.
		if (!StringUtility.isNullOrEmpty(key)) {

			Control control = dataSet.get(key);
			
			switch (control.getContentType()) {
			case Control.ContentType.TYPE_SPOT:
			case Control.ContentType.TYPE_READY:	
				fragment = new DynamicHomeFragment();
				((DynamicHomeFragment) fragment).setColor(cellColor);
				Bundle bundleD = new Bundle();
				// The items are copied into an ArrayList because the bundle stores parcelable
				// lists only in that type.
				bundleD.putParcelableArrayList(
						"bundle.item.list",
						new ArrayList<GenericObject>(control
								.getGenericObjectList()));
				fragment.setArguments(bundleD);
				break;
            case Control.ContentType.TYPE_MOST_VIEWED:
                fragment = new MostViewHomeFragment();
                ((MostViewHomeFragment) fragment).setColor(cellColor);
                Bundle bundleM = new Bundle();
                bundleM.putParcelable("bundle.item.control", control);
                fragment.setArguments(bundleM);
				break;
			case Control.ContentType.TYPE_POPULER_CONTENT:
				fragment = new ContentByUrlHomeFragment();
				((ContentByUrlHomeFragment) fragment).setColor(cellColor);
				Bundle bundleU = new Bundle();
				bundleU.putParcelable("bundle.item.control",
						control);
				fragment.setArguments(bundleU);

				break;
			}
		}

		return fragment;
	}

	public int getColor(int position) {

		// Even pages get #27B7FF and odd pages #FF0B36, so neighbouring pages alternate.
		if (position % 2 == 0) {
			return Color.parseColor("#27B7FF");
		} else {
			return Color.parseColor("#FF0B36");
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		
		return homeFragment.relativeSizeSpan(headerTitle.get(position), position);
	}

	public String getKey(int index) {

		String key = "";
		int i = 0;
		// Walks the map in insertion order up to the index-th entry; with keys A, B, C, index 1
		// gives B and index 3 gives the empty string.
		for (Map.Entry<String, Control> entry : dataSet.entrySet()) {
			if (i == index) {
				key = entry.getKey();
				break;
			}
			i++;
		}
		return key;
	}
	
	@Override
	public int getCount() {
		return dataSet.size();
	}

}
