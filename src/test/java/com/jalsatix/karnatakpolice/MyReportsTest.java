/*
 * Exercises the my-reports tile of the launcher and the dialog for marking articles found, with
 * reports stored directly through TestHost's InsertDetails call. start() builds the launcher,
 * starts the local service and sets the logged-in flag. openMyReports sets the user id, opens tile
 * 1 and waits for the GetFIRNosList reply. The found dialog is built from the intent the list
 * started for a result, and handing back RESULT_OK makes the list fetch again. The last two tests
 * build the dialog directly, feeding it a hand-built SOAP reply or an in-memory record, to reach
 * single branches.
 */
package com.jalsatix.karnatakpolice;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.AppCompatSpinner;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.jalsatix.karnatakpolice.f.Complaint;
import com.jalsatix.karnatakpolice.fragment.LostArticleFragment;
import com.jalsatix.karnatakpolice.g.Preferences;
import com.jalsatix.karnatakpolice.h.AppState;
import com.jalsatix.karnatakpolice.popup.ArticelFoundDialog;
import com.jalsatix.karnatakpolice.soap.TestHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.XML;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.tempuri.ServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My lost reports (list, filter, expand) and marking articles found, with the reply shapes they branch on. */
@RunWith(RobolectricTestRunner.class)
public class MyReportsTest {

    static final String USER = "9000000001";

    /**
     * The controller is kept so the download test can drive the launcher through pause, stop and
     * destroy.
     */
    ActivityController<HomeController> controller;
    HomeController home;
    ServiceStandIn service;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(HomeController.class).setup();
        home = controller.get();
        service = TestHost.startService(home);
        new Preferences(home).setLoggedIn(true);
    }

    @After
    public void stop() {
        service.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Takes alternating keys and values, so the argument count must be even.
     */
    private static HashMap<String, String> map(String... pairs) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static HashMap<String, String> article(String articleId, String value) {
        // Only the first item carries a value; the other two item slots are '#'.
        return map("ArticleID", articleId, "ItemID1", "1", "ItemID1Val", value, "ItemID2", "#", "ItemID2Val", "#",
                "ItemID3", "#", "ItemID3Val", "#", "articleDescription", "black");
    }

    /** Stores report 1 (a mobile phone and a wallet) and report 2 (a passport) for USER. */
    private void storeReports() {
        HashMap<String, String> fields = map("Name", "Asha Rao", "Address", "1 MG Road", "MobileNo", USER,
                "OccurencePlace", "Bus stand", "PoliceStation", "101", "BriefFacts", "Lost on the bus",
                "RegisteredBy", USER, "uniqueidGroup", USER, "DEVICETYPE", "M");
        // Report 1 holds articles 1 and 6 and report 2 holds article 2, giving three articles in
        // two reports.
        TestHost.call(home, "InsertDetails", fields, Arrays.asList(article("1", "IMEI 123"), article("6", "Brown")));
        TestHost.call(home, "InsertDetails", fields, Arrays.asList(article("2", "P1234567")));
    }

    /** Logs in as this user and opens tile 1, waiting for GetFIRNosList. */
    private LostArticleFragment openMyReports(String user) {
        new Preferences(home).setUserId(user);
        ((GridView) home.findViewById(R.id.gridView)).getChildAt(1).performClick();
        home.getFragmentManager().executePendingTransactions();
        TestHost.awaitReply(home);
        idle();
        return (LostArticleFragment) home.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private ExpandableListView reportList() {
        return (ExpandableListView) home.findViewById(R.id.listView_report);
    }

    private ArticelFoundDialog startDialog(Intent intent) {
        ArticelFoundDialog dialog = Robolectric.buildActivity(ArticelFoundDialog.class, intent).setup().get();
        TestHost.awaitReply(dialog);
        idle();
        return dialog;
    }

    private static void pickStation(ArticelFoundDialog dialog, int position) {
        ((AppCompatSpinner) dialog.findViewById(R.id.spinner_ps)).setSelection(position, false);
        idle();
    }

    private static void add(ArticelFoundDialog dialog) {
        dialog.findViewById(R.id.btn_add).performClick();
        idle();
    }

    @Test
    public void listsOneGroupPerReportFiltersAndExpands() {
        storeReports();
        openMyReports(USER);
        ExpandableListView list = reportList();
        // The complaint list has one entry per article (3), while the adapter shows one group per
        // report (2).
        assertEquals(3, AppState.getInstance().getComplaintList().size());
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());

        EditText search = (EditText) home.findViewById(R.id.et_search);
        // The filter matches article names: 'passport' keeps only report 2, and 'wallet' keeps
        // report 1 through its second article.
        search.setText("passport");
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("2/" + java.util.Calendar.getInstance().get(java.util.Calendar.YEAR),
                ((Complaint) list.getExpandableListAdapter().getGroup(0)).getCaseNumber());
        search.setText("wallet");
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("1/" + java.util.Calendar.getInstance().get(java.util.Calendar.YEAR),
                ((Complaint) list.getExpandableListAdapter().getGroup(0)).getCaseNumber());
        search.setText("no such article");
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        assertEquals(home.getString(R.string.no_data), ((TextView) home.findViewById(R.id.tv_msg)).getText().toString());

        // Clearing the filter restores both groups before the test expands group 0, whose first
        // child row then sits at view index 1.
        search.setText("");
        idle();
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        assertTrue(list.isGroupExpanded(0));
        assertTrue(list.getChildAt(1).findViewById(R.id.btn_mark_found).isShown());

        // view report: the report PDF is downloaded from the service
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        list.getChildAt(1).findViewById(R.id.btn_view_report).performClick();
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals("http://127.0.0.1:" + service.getPort() + "/LostReport/LR_1.pdf", shadowOf(request).getUri().toString());
    }

    @Test
    public void markFoundSavesTickedArticleAndListReloads() {
        storeReports();
        openMyReports(USER);
        ExpandableListView list = reportList();
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        list.getChildAt(1).findViewById(R.id.btn_mark_found).performClick();

        // Pressing mark found loads the expanded report's two articles into the shared records, in
        // the order they were stored.
        List<Complaint> records = AppState.getInstance().getRecords();
        assertEquals(2, records.size());
        assertEquals("Mobile phone", records.get(0).getTitle());
        assertEquals("Wallet", records.get(1).getTitle());
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ArticelFoundDialog.class.getName(), started.intent.getComponent().getClassName());

        ArticelFoundDialog dialog = startDialog(started.intent);
        // The dialog's station spinner shows the same 8 entries as the report form, and station 2
        // again fills Central Division.
        assertEquals(8, ((AppCompatSpinner) dialog.findViewById(R.id.spinner_ps)).getCount());
        pickStation(dialog, 2);
        assertEquals("Central Division", ((EditText) dialog.findViewById(R.id.et_division)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_place)).setText("MG Road");
        ((ExpandableListView) dialog.findViewById(R.id.exp_listView)).getChildAt(0).findViewById(R.id.cb_found).performClick();
        add(dialog);
        TestHost.awaitReply(dialog);
        assertEquals(dialog.getString(R.string.article_added), TestHost.snackbarText(dialog));
        // The dialog finishes only after a delay, so the looper is idled for a full second before
        // the test checks it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        // The dialog was started with request code 1, and an OK result for it makes the list fetch
        // the reports again.
        assertEquals(1, started.requestCode);
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
        TestHost.awaitReply(home);
        List<Complaint> reloaded = AppState.getInstance().getComplaintList();
        assertEquals(3, reloaded.size());
        // After the reload, the ticked phone reads Found while the wallet in the same report stays
        // Lost, and there are still two groups.
        assertEquals("Found", reloaded.get(0).getStatus());
        assertEquals("Lost", reloaded.get(1).getStatus());
        assertEquals(2, reportList().getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void reportAddedFromAnEmptyListShowsUp() {
        openMyReports(USER);
        assertEquals(home.getString(R.string.no_data), ((TextView) home.findViewById(R.id.tv_msg)).getText().toString());
        home.findViewById(R.id.btn_float).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // The reports are stored while the form would be open, so only the OK result can make the
        // list pick them up.
        storeReports();
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
        TestHost.awaitReply(home);
        // Both groups are collapsed, so the list's row count equals the 2 reports.
        assertEquals(2, reportList().getCount());
    }

    @Test
    public void reportDownloadWaitsForItsOwnCompletionAndEndsWithTheScreen() {
        storeReports();
        openMyReports(USER);
        ExpandableListView list = reportList();
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        list.getChildAt(1).findViewById(R.id.btn_view_report).performClick();
        // A completion broadcast carrying id 99, not this download's id, must leave the progress
        // dialog showing.
        Intent otherDone = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 99L);
        home.sendBroadcast(otherDone);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // This part has no assertion: a completion broadcast with no id, sent after the launcher
        // is destroyed, must not throw.
        controller.pause().stop().destroy();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle();
    }

    @Test
    public void userWithNoReportsSeesNoData() {
        storeReports();
        // Reports exist only for USER, so another user id lists none and shows the no_data
        // message.
        openMyReports("9111111111");
        assertEquals(home.getString(R.string.no_data), ((TextView) home.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals(0, reportList().getCount());
    }

    @Test
    public void singleStationReplyIsWrappedIntoOneEntry() throws Exception {
        AppState.getInstance().setRecords(new ArrayList<Complaint>());
        ArticelFoundDialog dialog = startDialog(new Intent());
        // With a single PoliceStationList element, org.json's XML.toJSONObject yields a JSONObject
        // rather than a JSONArray. bind must still turn it into one spinner entry.
        dialog.bind(XML.toJSONObject("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<getPSForMobileResponse xmlns=\"http://tempuri.org/\"><getPSForMobileResult><PoliceStationList>"
                + "<DIVID>1</DIVID><DIVName>Central Division</DIVName><SDIVID>11</SDIVID><SDIVName>Cubbon Park</SDIVName>"
                + "<PSID>101</PSID><PSName>Cubbon Park PS</PSName></PoliceStationList></getPSForMobileResult>"
                + "</getPSForMobileResponse></soap:Body></soap:Envelope>"), 1);
        AppCompatSpinner stations = (AppCompatSpinner) dialog.findViewById(R.id.spinner_ps);
        // The count of 3 puts the one station at position 2, after the same two leading positions
        // the 8-entry list has.
        assertEquals(3, stations.getCount());
        assertEquals("Cubbon Park PS", ((com.jalsatix.karnatakpolice.f.Profile) stations.getItemAtPosition(2)).getPoliceStationName());
    }

    @Test
    public void foundFormStopsAtFirstMissingValue() {
        Complaint phone = new Complaint();
        phone.setTitle("Mobile phone");
        // One record that is not closed is enough to reach the article check.
        AppState.getInstance().setRecords(new ArrayList<>(Arrays.asList(phone)));
        ArticelFoundDialog dialog = startDialog(new Intent());
        add(dialog);
        assertEquals(dialog.getString(R.string.pls_select_article_found), TestHost.snackbarText(dialog));
        // Marking the record closed passes the article check, so the police station is checked
        // next.
        phone.setClosed(true);
        add(dialog);
        assertEquals(dialog.getString(R.string.pls_select_ps), TestHost.snackbarText(dialog));
        pickStation(dialog, 2);
        ((EditText) dialog.findViewById(R.id.et_place)).setText("  ");
        add(dialog);
        assertEquals(dialog.getString(R.string.please_enter_place), TestHost.snackbarText(dialog));
    }
}
