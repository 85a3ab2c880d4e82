/*
 * Resets the app's static state, runs the real NetdApplication.onCreate, then blocks until the
 * config job has answered. The order matters: the old request queue is cancelled and stopped and
 * the statics are nulled before super.onCreate, so the app builds fresh ones. Every *Utility
 * class's sharedInstance is also cleared by reflection, so the next sharedInstance() call builds a
 * new one. Only then is the config fetched through RequestUtility and awaited on the main looper.
 */
package com.telnotia.android;

import static org.robolectric.Shadows.shadowOf;

import com.telnotia.android.model.RequestModel;
import com.telnotia.android.utility.RequestUtility;

import org.fs.network.framework.listener.OnJobDoneListener;

import stubs.api.ApiStandIn;

/**
 * Robolectric creates this in place of the manifest's NetdApplication (a "Test" class beside
 * it). Each test starts as a fresh app: the API stand-in runs, the statics are cleared, and the
 * app has loaded its config from the stand-in before the test begins, as the app shell waits for
 * it before it builds a screen. The utilities' shared instances are dropped too: a request that a
 * previous test left running would keep its utility busy for good.
 */
public class TestNetdApplication extends NetdApplication {
	/**
	 * Set by the config listener on the main looper, and read by the wait loop in onCreate.
	 */
	private boolean configDone;

	@Override
	public void onCreate() {
		// The return value isn't kept here; tests call start() again and compare its base URL with
		// the loaded config, so it hands back the running instance.
		ApiStandIn.start();
		// These fields are static, so they outlive the previous test's app instance in the same
		// JVM.
		if (requestQueue != null) {
			// the previous test's answers still on their way are not delivered into this one
			requestQueue.cancelAll(request -> true);
			requestQueue.stop();
		}
		requestModel = null;
		flagLogin = false;
		queueFragment = null;
		selectedObject = null;
		woodoPlayerInstance = null;
		// Both packages' utilities are cleared; a folder is given as a resource path, not a
		// package name.
		dropSharedInstances("com/telnotia/android/utility");
		dropSharedInstances("org/fentavik/media/utility");
		super.onCreate();
		// The listener ignores the status, so a failed config load also ends the wait.
		RequestUtility.sharedInstance().fetchJob(new OnJobDoneListener<RequestModel>() {
			@Override
			public void onJobDone(int status, RequestModel result) {
				configDone = true;
			}
		});
		try {
			// At most 1000 rounds, about ten seconds; if no answer comes, onCreate returns without
			// failing and the test runs with whatever config the app holds.
			for (int i = 0; i < 1000 && !configDone; i++) {
				shadowOf(getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (InterruptedException e) {
			// The interrupt flag is set again so the test runner can still see it.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Nulls the static sharedInstance field of every class whose file name ends in Utility.class,
	 * in every classpath directory that holds the folder.
	 */
	private void dropSharedInstances(String folder) {
		try {
			// Every folder of that package: the tests have one too (BrowseDataTest), ahead of the app's.
			for (java.net.URL url : java.util.Collections.list(getClassLoader().getResources(folder))) {
				// A URL is turned into a File, so this only lists directory entries on the
				// classpath; an entry inside a jar fails and is wrapped below.
				for (String file : new java.io.File(url.toURI()).list()) {
					if (file.endsWith("Utility.class")) {
						// For example, HomeUtility.class under com/telnotia/android/utility loads
						// com.telnotia.android.utility.HomeUtility; inner classes such as
						// HomeUtility$1.class don't end in Utility.class and are skipped.
						Class<?> type = Class.forName(folder.replace('/', '.') + "." + file.replace(".class", ""));
						for (java.lang.reflect.Field field : type.getDeclaredFields()) {
							if (field.getName().equals("sharedInstance")) {
								field.setAccessible(true);
								field.set(null, null);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure stops app creation, and so fails the test, instead of leaving a stale
			// instance.
			throw new IllegalStateException(e);
		}
	}
}
