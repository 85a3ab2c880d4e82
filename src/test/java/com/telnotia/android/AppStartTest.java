package com.telnotia.android;

import static com.telnotia.android.Screens.startMain;
import static com.telnotia.android.Screens.until;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theAppStartsOnTheHomePagerWithTheServersPages() throws Exception {
        MainActivity activity = startMain();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        until("home pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
    }
}
