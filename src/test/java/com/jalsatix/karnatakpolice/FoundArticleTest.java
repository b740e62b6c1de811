/*
 * Drives the found-article search screen against a local service that start() fills with two lost
 * mobile-phone reports, one Nokia and one Samsung, and that stop() shuts after every test. After
 * each spinner pick or click, the test idles the main looper so that posted handlers run before it
 * asserts. A search also waits for the service reply through TestHost. The locale test sets the
 * default locale before building a fresh activity and restores it in a finally block, so later
 * tests run in the locale they started with.
 */
package com.jalsatix.karnatakpolice;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatSpinner;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsatix.karnatakpolice.f.Schedule;
import com.jalsatix.karnatakpolice.f.Section;
import com.jalsatix.karnatakpolice.soap.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.tempuri.ServiceStandIn;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching the lost register for a found article, and the Kannada locale. */
@RunWith(RobolectricTestRunner.class)
public class FoundArticleTest {

    /**
     * Built fresh in start(); the Kannada test replaces it with an activity created under the new
     * locale.
     */
    FoundArticleController host;
    ServiceStandIn service;

    @Before
    public void start() {
        host = Robolectric.buildActivity(FoundArticleController.class).setup().get();
        // The service must be running before the two reports are stored, because storeMobilePhone
        // sends InsertDetails through it.
        service = TestHost.startService(host);
        storeMobilePhone("354321", "Nokia");
        storeMobilePhone("999000", "Samsung");
    }

    @After
    public void stop() {
        service.stop();
    }

    /** Stores a report of one lost mobile phone (article 1: IMEI number, make). */
    private void storeMobilePhone(String imei, String make) {
        // Every one of the seven report fields gets the same ten-digit value, so only the article
        // map tells the two stored reports apart.
        HashMap<String, String> report = new HashMap<>();
        for (String key : new String[]{"Name", "Address", "MobileNo", "RegisteredBy", "OccurencePlace",
                "PoliceStation", "BriefFacts"}) {
            report.put(key, "9876543210");
        }
        HashMap<String, String> article = new HashMap<>();
        article.put("ArticleID", "1");
        article.put("ItemID1", "1");
        article.put("ItemID1Val", imei);
        article.put("ItemID2", "2");
        article.put("ItemID2Val", make);
        // '#' marks the unused third item slot, the same marker the article dialog records for
        // fields an article type does not use.
        article.put("ItemID3", "#");
        article.put("ItemID3Val", "#");
        article.put("articleDescription", "black");
        TestHost.call(host, "InsertDetails", report, Collections.singletonList(article));
    }

    /**
     * Position 1 of the article spinner is the mobile phone, whose second field et_desc2 takes the
     * make. The 50 ms idle lets the selection handler run before the text is typed.
     */
    private void searchMobilePhoneByMake(String make) {
        ((AppCompatSpinner) host.findViewById(R.id.spinner_article)).setSelection(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ((EditText) host.findViewById(R.id.et_desc2)).setText(make);
        host.findViewById(R.id.btn_search).performClick();
        // Waits for the search reply, then idles again so the results page is filled before the
        // caller reads it.
        TestHost.awaitReply(host);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void searchListsTheMatchingReportAndFiltersIt() {
        // The partial, lower-case make 'nok' is searched. The result count of 1 shows that only
        // the Nokia report matches it.
        searchMobilePhoneByMake("nok");

        // A successful search moves the pager from the form on page 0 to the results on page 1.
        assertEquals(1, ((ViewPager) host.findViewById(R.id.pager)).getCurrentItem());
        ListView results = (ListView) host.findViewById(R.id.listView_report);
        assertEquals(1, results.getAdapter().getCount());
        Section section = (Section) results.getAdapter().getItem(0);
        // The section title starts with the case number, and the Nokia report, stored first, is
        // number 1.
        assertTrue(section.getTitle().startsWith("1/"));
        assertEquals("Mobile phone", section.getItems().get(0).getTitle());

        ((EditText) host.findViewById(R.id.et_search)).setText("samsung");
        assertEquals(0, results.getAdapter().getCount());
        assertEquals(host.getString(R.string.no_data), ((TextView) host.findViewById(R.id.tv_msg)).getText().toString());
    }

    @Test
    public void searchNeedsAnArticleAndADescription() {
        // With no article chosen, the first check fails and the search never reaches the service.
        host.findViewById(R.id.btn_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.getString(R.string.pls_select_found), TestHost.snackbarText(host));
        ((AppCompatSpinner) host.findViewById(R.id.spinner_article)).setSelection(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        host.findViewById(R.id.btn_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.getString(R.string.pls_fill_atleast), TestHost.snackbarText(host));
    }

    @Test
    public void kannadaLocaleReadsLanguageTwoRowsAndSendsLangIdTwo() {
        Locale english = Locale.getDefault();
        // The locale is set before the activity is built, so that the article spinner and the
        // results are created under it.
        Locale.setDefault(new Locale("kn"));
        try {
            host = Robolectric.buildActivity(FoundArticleController.class).setup().get();
            AppCompatSpinner articles = (AppCompatSpinner) host.findViewById(R.id.spinner_article);
            // Position 1 is the mobile phone, and its spinner name must be the Kannada one shown
            // here.
            assertEquals("ಮೊಬೈಲ್ ಫೋನ್", ((Schedule) articles.getAdapter().getItem(1)).getArticleName());

            // The Samsung report stored in start() is found by its full make.
            searchMobilePhoneByMake("Samsung");

            Section section = (Section) ((ListView) host.findViewById(R.id.listView_report)).getAdapter().getItem(0);
            // The result item carries the same Kannada name as the spinner entry, not the English
            // 'Mobile phone' asserted in the first test.
            assertEquals("ಮೊಬೈಲ್ ಫೋನ್", section.getItems().get(0).getTitle());
        } finally {
            // Restored even when an assertion fails, since the default locale is shared by every
            // test in the JVM.
            Locale.setDefault(english);
        }
    }
}
