package com.jalsatix.karnatakpolice;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jalsatix.karnatakpolice.e.Refreshable;
import com.jalsatix.karnatakpolice.fragment.FoundArticleFragment;
import com.jalsatix.karnatakpolice.fragment.FoundArticleListFragment;
import com.jalsatix.karnatakpolice.soap.SoapRequestActivity;

/**
 * Searching the lost register for a found article: the search form (0) and its results (1). A
 * page that is Refreshable is refreshed each time it is shown. Back goes to the previous page,
 * and from the first page closes the screen.
 */
public class FoundArticleController extends SoapRequestActivity {

    private final Fragment[] pages = {new FoundArticleFragment(), new FoundArticleListFragment()};
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_host);
        ((TextView) findViewById(R.id.tv_actionbar)).setText(R.string.title_found_article);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        pager = (ViewPager) findViewById(R.id.pager);
        // After a re-creation the pager reuses the restored pages (tagged as the adapter tags them)
        for (int i = 0; i < pages.length; i++) {
            Fragment restored = getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
            if (restored != null) {
                pages[i] = restored;
            }
        }
        pager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pages[position] instanceof Refreshable) {
                    ((Refreshable) pages[position]).refresh();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() > 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        } else {
            finish();
            overridePendingTransition(R.animator.slide_in_right, R.animator.slide_out_left);
        }
    }
}
