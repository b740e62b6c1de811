package com.jalsatix.karnatakpolice;

import android.app.Fragment;
import android.os.Bundle;

import com.jalsatix.karnatakpolice.fragment.HomeFragment;
import com.jalsatix.karnatakpolice.soap.SoapRequestActivity;

/**
 * Launcher: hosts the home tiles and the screens they open in R.id.fragment_container, under the
 * shared bar (tv_actionbar, iv_back) and inside coordinatorLayout for snackbars.
 */
public class HomeController extends SoapRequestActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_controller);
        // After a re-creation the fragment manager restores the shown screens
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
    }

    /** Public so that the home tiles (HomeGridAdapter) can open their screens. */
    @Override
    public void showFragment(Fragment fragment) {
        super.showFragment(fragment);
    }
}
