/*
 * Builds the launcher activity and checks its four-tile home grid and the FAQ list reached from
 * the last tile. It also checks that back navigation returns to the home tiles and then finishes
 * the app. The last test checks that each form activity can be recreated. Pending fragment
 * transactions are executed by hand after each click, so the container already holds the new
 * fragment when the test asserts.
 */
package com.jalsatix.karnatakpolice;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.jalsatix.karnatakpolice.f.Complaint;
import com.jalsatix.karnatakpolice.fragment.FaqFragment;
import com.jalsatix.karnatakpolice.fragment.HomeFragment;
import com.jalsatix.karnatakpolice.h.AppState;
import com.jalsatix.karnatakpolice.popup.ArticelFoundDialog;
import com.jalsatix.karnatakpolice.popup.ScrollDialogController;
import com.jalsatix.karnatakpolice.soap.TestHost;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.tempuri.ServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launcher showing the home tiles, the FAQ, and the forms surviving re-creation. */
@RunWith(RobolectricTestRunner.class)
public class HomeControllerTest {

    @Test
    public void launcherShowsFourTiles() {
        HomeController home = Robolectric.buildActivity(HomeController.class).setup().get();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        GridView grid = (GridView) home.findViewById(R.id.gridView);
        assertEquals(4, grid.getAdapter().getCount());
        // The child count also equals 4, so every tile exists as a laid-out view, and the
        // getChildAt calls in the other tests can reach any of them.
        assertEquals(4, grid.getChildCount());
    }

    @Test
    public void faqTileShowsTwentyOneQuestions() {
        HomeController home = Robolectric.buildActivity(HomeController.class).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.gridView);
        // Index 3 is the fourth and last tile, which opens the FAQ.
        grid.getChildAt(3).performClick();
        home.getFragmentManager().executePendingTransactions();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof FaqFragment);
        ListView list = (ListView) home.findViewById(R.id.listView);
        // The 21 questions sit at indexes 0 to 20, so item 20 is the last one and carries the
        // ques21 string.
        assertEquals(21, list.getAdapter().getCount());
        assertEquals(home.getString(R.string.ques21), ((com.jalsatix.karnatakpolice.f.Location) list.getAdapter().getItem(20)).getQuestion());

        // back on the home screen, the arrow is home's own and leaves the app
        home.getFragmentManager().popBackStackImmediate();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        home.findViewById(R.id.iv_back).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void formsSurviveRecreation() {
        // A single service, bound to the application context rather than one activity, serves
        // every activity this test builds.
        ServiceStandIn service = TestHost.startService(RuntimeEnvironment.getApplication());
        try {
            // This test has no assertions: it passes when every build, setup, recreate and the
            // final setText complete without an exception.
            ActivityController<HomeController> home = Robolectric.buildActivity(HomeController.class).setup();
            ((GridView) home.get().findViewById(R.id.gridView)).getChildAt(0).performClick();
            home.get().getFragmentManager().executePendingTransactions();
            // The launcher is recreated while the fragment opened by tile 0 is in its container.
            home.recreate();
            Robolectric.buildActivity(RegisterLAController.class).setup().recreate();
            Robolectric.buildActivity(ScrollDialogController.class).setup().recreate();
            // The record list is set to an empty list before ArticelFoundDialog is built, as
            // MyReportsTest also does before building that dialog.
            AppState.getInstance().setRecords(new ArrayList<Complaint>());
            Robolectric.buildActivity(ArticelFoundDialog.class).setup().recreate();
            ActivityController<FoundArticleController> found = Robolectric.buildActivity(FoundArticleController.class).setup();
            found.recreate();
            // the results page's search box takes text before any search has built its list
            ((EditText) found.get().findViewById(R.id.et_search)).setText("nokia");
        } finally {
            service.stop();
        }
    }
}
