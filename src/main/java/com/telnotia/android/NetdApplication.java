/*
 * Holds app-wide state in static fields that activities and fragments read and write directly, and
 * starts the config fetch as soon as the process starts. getFontByName keeps a cache guarded by a
 * lock, so each font is created from the assets at most once per name.
 */
package com.telnotia.android;

import android.graphics.Typeface;

import com.telnotia.android.fragment.QueueFragment;
import com.telnotia.android.model.GenericObject;
import com.telnotia.android.model.RequestModel;
import com.telnotia.android.utility.RequestUtility;

import java.util.HashMap;
import java.util.Map;

import org.fentavik.media.view.WoodoPlayer;
import org.fs.network.framework.core.BaseApplication;
import org.fs.network.framework.listener.OnJobDoneListener;

/**
 * The app: besides the request queue and image loader of BaseApplication it holds the config,
 * the login flag, the player panel and the item being added to a playlist. requestModel is null
 * until the config has arrived; adapters read it when their classes load.
 */
public class NetdApplication extends BaseApplication {
	public static RequestModel requestModel = null;
	public static boolean flagLogin = false;
	public static QueueFragment queueFragment = null;
	public static GenericObject selectedObject = null;
	public static WoodoPlayer woodoPlayerInstance = null;

	/**
	 * Fonts by asset name; a name without a font maps to null, so each is looked up once.
	 */
	private static final Map<String, Typeface> fonts = new HashMap<String, Typeface>();

	@Override
	public void onCreate() {
		super.onCreate();
		// MainActivity runs its own fetch and writes the same field, so whichever finishes last
		// wins.
		RequestUtility.sharedInstance().fetchJob(new OnJobDoneListener<RequestModel>() {
			@Override
			public void onJobDone(int status, RequestModel result) {
				// A failed load leaves the config as it was.
				if (result != null) {
					requestModel = result;
				}
			}
		});
	}

	/**
	 * The font in the assets file of that name, loaded on the first call; null when there is no
	 * such font or the app has not started.
	 */
	public static Typeface getFontByName(String name) {
		synchronized (fonts) {
			// containsKey is used rather than get, so a cached null stops a missing font from
			// being tried again. While appInstance is null nothing is cached, and each call
			// returns null.
			if (!fonts.containsKey(name) && appInstance != null) {
				Typeface typeface = null;
				try {
					typeface = Typeface.createFromAsset(appInstance.getAssets(), name);
				} catch (RuntimeException exp) {
					// no such font in the assets
				}
				fonts.put(name, typeface);
			}
			return fonts.get(name);
		}
	}
}
