package com.jalsatix.karnatakpolice;

import android.widget.GridView;
import android.widget.ListView;

import com.jalsatix.karnatakpolice.fragment.FaqFragment;
import com.jalsatix.karnatakpolice.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1 (the launcher shows the home tiles) and job 9 (the FAQ). */
@RunWith(RobolectricTestRunner.class)
public class HomeControllerTest {

    @Test
    public void launcherShowsFourTiles() {
        HomeController home = Robolectric.buildActivity(HomeController.class).setup().get();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        GridView grid = (GridView) home.findViewById(R.id.gridView);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(4, grid.getChildCount());
    }

    @Test
    public void faqTileShowsTwentyOneQuestions() {
        HomeController home = Robolectric.buildActivity(HomeController.class).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.gridView);
        grid.getChildAt(3).performClick();
        home.getFragmentManager().executePendingTransactions();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof FaqFragment);
        ListView list = (ListView) home.findViewById(R.id.listView);
        assertEquals(21, list.getAdapter().getCount());
        assertEquals(home.getString(R.string.ques21), ((com.jalsatix.karnatakpolice.f.Location) list.getAdapter().getItem(20)).getQuestion());

        // back on the home screen, the arrow is home's own and leaves the app
        home.getFragmentManager().popBackStackImmediate();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        home.findViewById(R.id.iv_back).performClick();
        assertTrue(home.isFinishing());
    }
}
