/*
 * Opens the three-page lost-report form. It calls AppState's startReport only when
 * savedInstanceState is null, which means on a first launch and not after a re-creation, and it
 * does so before the pages are built.
 */
package com.jalsatix.karnatakpolice;

import android.os.Bundle;

import com.jalsatix.karnatakpolice.fragment.AddLostDetailsFragment;
import com.jalsatix.karnatakpolice.fragment.IncidentFormFragment;
import com.jalsatix.karnatakpolice.fragment.PersonalDetailsFragment;
import com.jalsatix.karnatakpolice.h.AppState;

/**
 * Writing a lost report: pages personal details (0), incident (1) and lost articles (2).
 */
public class RegisterLAController extends PagerController {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            AppState.getInstance().startReport();
        }
        // The order of the fragments fixes the page positions, and Back in PagerController steps
        // down through them one page at a time.
        showPages(R.string.title_register_lost, new PersonalDetailsFragment(), new IncidentFormFragment(),
                new AddLostDetailsFragment());
    }
}
