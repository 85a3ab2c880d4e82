/*
 * Hosts a single UserPlayListFragment in its container; the picking and the finishing of the
 * activity happen in that fragment.
 */
package com.telnotia.android;

import android.os.Bundle;

import com.telnotia.android.core.BaseActivity;
import com.telnotia.android.fragment.UserPlayListFragment;

/**
 * Lets the user pick one of their playlists for NetdApplication.selectedObject; the playlist
 * screen finishes it once the song is added.
 */
public class PutSongIntoPlayListActivity extends BaseActivity {

    @Override
    protected String getLogTag() {
        return PutSongIntoPlayListActivity.class.getSimpleName();
    }

    @Override
    protected boolean isLogEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_put_song);
        // On recreation the fragment manager restores the fragment it had, so adding another one
        // then would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.containerFragment, new UserPlayListFragment()).commit();
        }
    }
}
