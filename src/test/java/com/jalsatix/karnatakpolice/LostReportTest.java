/*
 * Walks the three-page lost-article report form and the article dialog it opens, against a local
 * service that start() launches for a session already marked logged in. The page helper finds a
 * pager page by the fragment tag FragmentPagerAdapter assigns. The other helpers idle the main
 * looper for 50 ms after each spinner pick or click, so that posted handlers finish first.
 * openForm fills page 0 with valid values and openIncidentPage moves on and waits for the
 * station-list reply, so each validation test changes one value at a time from a form that would
 * pass. Articles are added through the dialog activity, which the test builds from the intent the
 * form started, and its result is then handed back to the form.
 */
package com.jalsatix.karnatakpolice;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsatix.karnatakpolice.f.CaseDetails;
import com.jalsatix.karnatakpolice.g.Preferences;
import com.jalsatix.karnatakpolice.h.AppState;
import com.jalsatix.karnatakpolice.popup.ScrollDialogController;
import com.jalsatix.karnatakpolice.soap.TestHost;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.tempuri.ServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reporting a lost article, adding one article's details, and the forms' first failing checks. */
@RunWith(RobolectricTestRunner.class)
public class LostReportTest {

    ServiceStandIn service;
    RegisterLAController host;

    @Before
    public void start() {
        Preferences session = new Preferences(RuntimeEnvironment.getApplication());
        // The logged-in flag and the user id are stored before any activity is built, so the form
        // reads them when it starts.
        session.setLoggedIn(true);
        session.setUserId("9876543210");
        service = TestHost.startService(RuntimeEnvironment.getApplication());
        // The article-dialog test expects exactly one case entry after a single add, so this runs
        // before each test.
        AppState.getInstance().startReport();
    }

    @After
    public void stop() {
        service.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private View page(int position) {
        // FragmentPagerAdapter tags each page fragment 'android:switcher:<pager id>:<position>',
        // so a page can be found only after the pager has created it.
        Fragment f = host.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return f.getView();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static void pick(View root, int id, int position) {
        ((AppCompatSpinner) root.findViewById(id)).setSelection(position, false);
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String hint(View root, int id) {
        return ((TextInputLayout) root.findViewById(id)).getHint().toString();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private int currentPage() {
        return ((ViewPager) host.findViewById(R.id.pager)).getCurrentItem();
    }

    /** Opens the form and fills page 0 with valid values (Karnataka). */
    private View openForm() {
        // A new form activity is built each time the form is opened, and host follows it.
        host = Robolectric.buildActivity(RegisterLAController.class).setup().get();
        idle();
        View p = page(0);
        type(p, R.id.et_name, "Asha Rao");
        type(p, R.id.et_parent, "Ravi Rao");
        type(p, R.id.et_address, "12 MG Road Bengaluru");
        pick(p, R.id.spinner_district, 0);
        // District 12 is the one whose city field reads 'Bengaluru City', as the submit test
        // asserts. Position 0 fails the state check.
        pick(p, R.id.spinner_district, 12);
        type(p, R.id.et_pincode, "560001");
        type(p, R.id.et_mobile, "9876543210");
        type(p, R.id.et_email, "asha@example.com");
        return p;
    }

    /** Moves from page 0 to page 1 and waits for the station list. */
    private View openIncidentPage(View p0) {
        click(p0, R.id.btn_next);
        assertEquals(1, currentPage());
        // Pressing next on page 0 asks the service for the station list. The wait ensures that
        // page 1's station spinner is filled before it is used.
        TestHost.awaitReply(host);
        idle();
        return page(1);
    }

    private ScrollDialogController openArticle(Intent intent) {
        // Standalone tests pass an empty Intent. The submit test passes the exact intent the form
        // started.
        ScrollDialogController dialog = Robolectric.buildActivity(ScrollDialogController.class, intent).setup().get();
        idle();
        return dialog;
    }

    @Test
    public void reportIsSubmittedAndItsPdfDownloaded() throws Exception {
        View p0 = openForm();
        assertEquals("Bengaluru City", text(p0, R.id.et_city));
        View p1 = openIncidentPage(p0);
        // Station 2 belongs to Central Division, and picking it fills the division field.
        pick(p1, R.id.spinner_ps, 2);
        assertEquals("Central Division", text(p1, R.id.et_division));
        type(p1, R.id.et_name, "Majestic bus stand");
        type(p1, R.id.et_brief, "Lost while boarding a bus");
        click(p1, R.id.btn_next);
        assertEquals(2, currentPage());

        View p2 = page(2);
        // Submit stays hidden until at least one article has been added to the report.
        assertEquals(View.GONE, p2.findViewById(R.id.btn_submit).getVisibility());
        click(p2, R.id.btn_float);
        // btn_float starts the article dialog for a result. The test builds that dialog itself
        // from the captured intent and later delivers its result back to the form.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ScrollDialogController.class.getName(), started.intent.getComponent().getClassName());
        ScrollDialogController article = openArticle(started.intent);
        View a = article.getWindow().getDecorView();
        pick(a, R.id.spinner_article, 1);
        type(a, R.id.et_desc1, "356938035643809");
        type(a, R.id.et_desc2, "Nokia 3310");
        type(a, R.id.et_brief, "Blue cover");
        click(a, R.id.btn_add);
        // Hands the dialog's own result intent to the form, so the form adds the article and shows
        // submit.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(article).getResultIntent());
        idle();
        assertEquals(View.VISIBLE, p2.findViewById(R.id.btn_submit).getVisibility());

        click(p2, R.id.btn_submit);
        TestHost.awaitReply(host);
        idle();
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        String message = text(done.getWindow().getDecorView(), R.id.tv_otp_title);
        // This is the first report stored in this test's service, so its number is 1 followed by
        // the current year.
        assertTrue(message, message.contains("number is 1/" + Calendar.getInstance().get(Calendar.YEAR) + "."));

        String pdfUrl = "http://127.0.0.1:" + service.getPort() + "/LostReport/LR_1.pdf";
        // The storage permission is granted before the download click, after which exactly one
        // download request is expected.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        done.findViewById(R.id.btn_download).performClick();
        idle();
        DownloadManager downloads = (DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(pdfUrl, shadowOf(request).getUri().toString());
        // The file is saved under a KSP_PDF folder with the same name as the last part of the URL,
        // LR_1.pdf.
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/KSP_PDF/LR_1.pdf"));
    }

    @Test
    public void articleDialogFillsTheCaseListFromTheCatalog() {
        ScrollDialogController article = openArticle(new Intent());
        View a = article.getWindow().getDecorView();
        AppCompatSpinner spinner = (AppCompatSpinner) a.findViewById(R.id.spinner_article);
        // The catalog yields 9 spinner entries. Position 8 is the laptop, which has a third field;
        // position 1 is the mobile phone, which has two.
        assertEquals(9, spinner.getAdapter().getCount());
        // a serial typed for a laptop does not stay behind once the type changes
        pick(a, R.id.spinner_article, 8);
        // et_desc3 is shown only for article types with a third field, such as the laptop.
        type(a, R.id.et_desc3, "SN-42");
        pick(a, R.id.spinner_article, 1);
        assertEquals("IMEI number", hint(a, R.id.inputLayout1));
        assertEquals("Make / model", hint(a, R.id.inputLayout2));
        assertEquals(View.GONE, a.findViewById(R.id.inputLayout3).getVisibility());
        type(a, R.id.et_desc1, "356938035643809");
        type(a, R.id.et_desc2, "Nokia 3310");
        type(a, R.id.et_brief, "Blue cover");
        click(a, R.id.btn_add);

        List<CaseDetails> list = AppState.getInstance().getCaseDetailsList();
        assertEquals(1, list.size());
        CaseDetails added = list.get(0);
        assertEquals("Mobile phone", added.getArticleName());
        assertEquals(1, added.getArticleId());
        assertEquals("1", added.getItemId1());
        assertEquals("356938035643809", added.getItemId1Val());
        assertEquals("Nokia 3310", added.getItemId2Val());
        // Both third-item values are '#', so the SN-42 typed while the laptop was selected did not
        // carry over to the phone.
        assertEquals("#", added.getItemId3());
        assertEquals("#", added.getItemId3Val());
        assertEquals("Blue cover", added.getArticleDescription());
        // A valid add ends the dialog with RESULT_OK, the result that the form's btn_submit
        // depends on.
        assertTrue(article.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(article).getResultCode());
    }

    @Test
    public void personalAndIncidentFormsStopAtTheirFirstFailingCheck() {
        View p0 = openForm();
        // An empty name is checked first, before the district and the mobile number.
        type(p0, R.id.et_name, "");
        click(p0, R.id.btn_next);
        assertEquals(host.getString(R.string.pls_enter_name), TestHost.snackbarText(host));
        type(p0, R.id.et_name, "Asha Rao");
        // With the name valid again, district position 0 fails the state check.
        pick(p0, R.id.spinner_district, 0);
        click(p0, R.id.btn_next);
        assertEquals(host.getString(R.string.pls_select_state), TestHost.snackbarText(host));
        pick(p0, R.id.spinner_district, 12);
        // A five-digit number fails the mobile check, which the test reaches only once name and
        // district pass.
        type(p0, R.id.et_mobile, "98765");
        click(p0, R.id.btn_next);
        assertEquals(host.getString(R.string.pls_valid_mobilenum), TestHost.snackbarText(host));
        // None of the three failures advanced the pager past page 0.
        assertEquals(0, currentPage());

        type(p0, R.id.et_mobile, "9876543210");
        View p1 = openIncidentPage(p0);
        // On an empty page 1, the occurrence place is checked before the police station.
        click(p1, R.id.btn_next);
        assertEquals(host.getString(R.string.pls_enter_occurence), TestHost.snackbarText(host));
        type(p1, R.id.et_name, "Majestic bus stand");
        click(p1, R.id.btn_next);
        assertEquals(host.getString(R.string.pls_select_ps), TestHost.snackbarText(host));
        assertEquals(1, currentPage());
    }

    @Test
    public void articleDialogStopsAtItsFirstFailingCheck() {
        ScrollDialogController article = openArticle(new Intent());
        View a = article.getWindow().getDecorView();
        click(a, R.id.btn_add);
        // The first check is that an article type has been chosen.
        assertEquals(article.getString(R.string.pls_select_lost), TestHost.snackbarText(article));
        pick(a, R.id.spinner_article, 8);
        // The laptop's second field is left empty, so the check fails on the serial number. Its
        // message is compared as literal text, not as a resource.
        type(a, R.id.et_desc1, "HP ProBook");
        click(a, R.id.btn_add);
        assertEquals("Please enter Serial number", TestHost.snackbarText(article));
        // A failed check adds nothing to the shared case list and keeps the dialog open.
        assertTrue(AppState.getInstance().getCaseDetailsList().isEmpty());
        assertFalse(article.isFinishing());
    }

    @Test
    public void stationListIsFetchedAgainAfterAFailedReply() throws Exception {
        View p0 = openForm();
        // ServerSocket(0) takes a free port, and the try block closes it. The service URL then
        // points at a port with no listener, so the first station fetch fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            new Preferences(host).setServiceUrl("http://127.0.0.1:" + closed.getLocalPort());
        }
        View p1 = openIncidentPage(p0);
        // The real service is restored before going back to page 0 and pressing next again.
        new Preferences(host).setServiceUrl("http://127.0.0.1:" + service.getPort());
        host.onBackPressed();
        openIncidentPage(p0);
        // p1 is the same page view as before. Its 8 stations show that the second visit fetched
        // the list again and filled the spinner.
        assertEquals(8, ((AppCompatSpinner) p1.findViewById(R.id.spinner_ps)).getCount());
    }

    @Test
    public void datePickerWritesThePickedDate() {
        View p1 = openIncidentPage(openForm());
        // The field is cleared first, so the date asserted below can only have been written by the
        // picker.
        type(p1, R.id.et_frmdate, "");
        click(p1, R.id.et_frmdate);
        DialogFragment picker = (DialogFragment) host.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // Pressing OK accepts the picker's initial date, which the assertion expects to be today,
        // written as dd/MM/yyyy.
        click(picker.getDialog().getWindow().getDecorView(), com.wdullaer.materialdatetimepicker.R.id.ok);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(p1, R.id.et_frmdate));
    }

    @Test
    public void catalogLookupsCloseTheirCursors() {
        openForm();
        View a = openArticle(new Intent()).getWindow().getDecorView();
        // Opening the form and the dialog and picking the laptop run the catalog lookups that the
        // loop below checks.
        pick(a, R.id.spinner_article, 8);
        // what is still open may come from the constructor (the catalog stays open), not from a lookup
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            for (StackTraceElement frame : open.getStackTrace()) {
                assertFalse(frame.toString(), frame.getClassName().endsWith("CatalogDao") && !frame.getMethodName().equals("<init>"));
            }
        }
    }
}
