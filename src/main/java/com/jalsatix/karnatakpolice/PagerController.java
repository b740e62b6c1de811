package com.jalsatix.karnatakpolice;

import android.app.Fragment;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jalsatix.karnatakpolice.e.Refreshable;
import com.jalsatix.karnatakpolice.soap.SoapRequestActivity;

/**
 * A screen of pages under the shared bar (layout pager_host). A page that is Refreshable is
 * refreshed each time it is shown. Back goes to the previous page, and from the first page
 * closes the screen.
 */
public abstract class PagerController extends SoapRequestActivity {

    private ViewPager pager;

    protected void showPages(int titleId, final Fragment... pages) {
        setContentView(R.layout.pager_host);
        ((TextView) findViewById(R.id.tv_actionbar)).setText(titleId);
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
        // All pages stay alive, so a form is never rebuilt (and its spinner defaults re-applied)
        // while the user is on another page
        pager.setOffscreenPageLimit(pages.length - 1);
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
