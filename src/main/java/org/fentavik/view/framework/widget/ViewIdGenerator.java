/*
 * Hands out view IDs, delegating to View.generateViewId on API 17 and up, otherwise counting up
 * from 1 on a shared atomic counter that wraps past 0x00FFFFFF back to 1.
 */
package org.fentavik.view.framework.widget;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIdGenerator {

	private final static AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	@SuppressLint("NewApi")
	public static int generateViewId() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			for (;;) {
				final int result = sNextGeneratedId.get();
				int newValue = result + 1;
				if (newValue > 0x00FFFFFF)
					newValue = 1;
				// If another thread moved the counter first, this fails and the loop retries, so
				// concurrent callers get distinct values.
				if (sNextGeneratedId.compareAndSet(result, newValue)) {
					return result;
				}
			}
		} else {
			return View.generateViewId();
		}
	}
}
