/*
 * Collects a lost-article report held in AppState (a Report with personal details, an Incident and
 * a list of CaseDetails), validates it and sends it as a SOAP request through the host activity,
 * which must be a SoapRequestActivity. The host calls bind with the parsed reply, and a non-empty
 * report number opens a success dialog that offers the PDF report. The PDF is fetched with
 * DownloadManager and a one-shot broadcast receiver that reports back through a DialogCallback; it
 * then opens in a PDF viewer and the activity finishes with RESULT_OK. The floating button starts
 * ScrollDialogController for result with request code 1, and on return the list is redrawn and the
 * submit button appears only while at least one article exists.
 */
package com.jalsatix.karnatakpolice.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsatix.karnatakpolice.R;
import com.jalsatix.karnatakpolice.adapter.ReportAdapter;
import com.jalsatix.karnatakpolice.e.DialogCallback;
import com.jalsatix.karnatakpolice.e.Resettable;
import com.jalsatix.karnatakpolice.e.ViewBinder;
import com.jalsatix.karnatakpolice.f.CaseDetails;
import com.jalsatix.karnatakpolice.f.Incident;
import com.jalsatix.karnatakpolice.f.Report;
import com.jalsatix.karnatakpolice.g.Preferences;
import com.jalsatix.karnatakpolice.h.AppState;
import com.jalsatix.karnatakpolice.popup.ScrollDialogController;
import com.jalsatix.karnatakpolice.soap.SoapRequestActivity;
import com.jalsatix.karnatakpolice.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles entry of Lost items details.
 */
public class AddLostDetailsFragment extends Fragment implements ViewBinder, Resettable {

    ListView listView;
    FloatingActionButton fab;
    TextView emptyView;
    ReportAdapter adapter;
    Button submitButton;
    CoordinatorLayout coordinatorLayout;
    /**
     * Taken from AppState in onCreateView; validateForm and the submit handler read its getters at
     * click time, not when the view is built.
     */
    Report personalDetails;
    Incident incidentDetails;
    AppUtils helper;
    Preferences userSession;
    Typeface headerTypeface;
    Typeface buttonTypeface;
    /**
     * Obtained in onCreateView, so downloadReport can run only after the view has been created.
     */
    DownloadManager downloadManager;
    /**
     * Non-null only while a download started by downloadReport is pending; the receiver clears it
     * after unregistering itself, and onDestroy uses it to unregister a receiver that is still
     * waiting.
     */
    BroadcastReceiver downloadReceiver;

    /**
     * Shows a progress message, queues the file with DownloadManager and registers a receiver
     * that, when this download completes, hides the progress and calls callback.onAccept on a
     * successful status or callback.onReject otherwise.
     */
    private void downloadReport(Context context, String url, final DialogCallback callback) {
        helper.showProgress(getResources().getString(R.string.Downloading));
        // The file name is the text after the last slash, e.g. a URL ending in
        // "/LostReport/LR_123.pdf" gives "LR_123.pdf".
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        // Uri.encode percent-escapes every character not in the allowed list, so slashes, colons
        // and existing % escapes stay as they are while a space becomes %20.
        Uri uri = Uri.parse(Uri.encode(url, "@#&=*+-_.,:!?()/~'%"));
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Saves to Downloads/KSP_PDF/<fileName>, the same path that fetchAndOpenReport checks
        // before downloading again.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "KSP_PDF/" + fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        final long downloadId = downloadManager.enqueue(request);
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    // Falls back to 0 when the extra is missing, which does not match a real
                    // queued id.
                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    // ACTION_DOWNLOAD_COMPLETE is broadcast for every finished download, so the id
                    // check ignores downloads started elsewhere.
                    if (id == downloadId) {
                        helper.hideProgress();
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadId);
                        Cursor c = downloadManager.query(query);
                        // An empty cursor means the download entry no longer exists, which is
                        // treated the same as a failed download.
                        if (c.moveToFirst()) {
                            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            if (DownloadManager.STATUS_SUCCESSFUL == status) {
                                callback.onAccept();
                            } else {
                                callback.onReject();
                            }
                        } else {
                            callback.onReject();
                        }
                        c.close();
                        // Unregistering here makes the receiver run once; clearing the field stops
                        // onDestroy from unregistering it a second time.
                        context.unregisterReceiver(this);
                        downloadReceiver = null;
                    }
                }
            }
        };
        context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a receiver still waiting for its download is unregistered; a finished one has
        // already set the field to null.
        if (downloadReceiver != null) {
            getActivity().unregisterReceiver(downloadReceiver);
        }
    }

    /*This method allows to call soap request*/
    private void submitDetails(String soapAction, String message, HashMap<String, String> reportDetails, List<HashMap<String, String>> listOfArticles, int soapRequestId) {
        // The progress started here is hidden in bind when the reply arrives; the cast means the
        // host activity must be a SoapRequestActivity.
        helper.showProgress(message);
        ((SoapRequestActivity) getActivity()).sendSoapRequest(this, soapAction, reportDetails, listOfArticles, soapRequestId);
    }

    /*This method forms the url to fetch the report from remote server*/
    private String buildReportUrl(String reportNumber) {
        // Example: with the report number "123/45" the result is the service URL followed by
        // "/LostReport/LR_123.pdf"; a number with no slash is used whole.
        String url = userSession.getServiceUrl() + "/LostReport/LR_";
        url += reportNumber.split("/")[0];
        url += ".pdf";
        System.out.println("URL is" + url);
        return url;
    }

    /*This method is used to perform validation on the  report fields*/
    private boolean validateForm() {
        // Checks run in a fixed order and the first failure shows its snackbar and ends the chain,
        // so only one message appears per tap; true is returned only when every check passes.
        boolean flag = false;
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.no_internet));
        } else if (personalDetails.getName().isEmpty()) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_enter_name));
        } else if (personalDetails.getParentageName().isEmpty()) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_parent_name));
        } else if (personalDetails.getAddress().isEmpty()) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_enter_address));
        } else if (personalDetails.getState().getName().equals(getResources().getString(R.string.state))) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_select_state));
        } else if (personalDetails.getCity().trim().isEmpty()) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_enter_city));
        } else if (personalDetails.getDistrict().trim().isEmpty()) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_enter_district));
        } else if (personalDetails.getPincode().trim().isEmpty()) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_enter_pincode));
        } else if (personalDetails.getMobileNo().trim().isEmpty()) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_enter_mobilenum));
        } else if (personalDetails.getMobileNo().length() < 10) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_valid_mobilenum));
        } else if (personalDetails.getEmailId().trim().isEmpty()) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_enter_email));
        } else if (!AppUtils.isValidEmail(personalDetails.getEmailId())) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_valid_email));
        } else if (incidentDetails.getPlaceOfOccurrence() == null || incidentDetails.getPlaceOfOccurrence().trim().isEmpty()) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_enter_occurence));
        } else if (incidentDetails.getPoliceStation().getName().equals(getResources().getString(R.string.police_station))) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_select_ps));
        } else if (incidentDetails.getSubdivision().getName().equals(getResources().getString(R.string.subdivision))) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_sub_divison));
        } else if (incidentDetails.getDivision().getName().equals(getResources().getString(R.string.division))) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_select_divison));
        } else if (incidentDetails.getFromDate().trim().isEmpty()) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_select_fromdate));
        } else if (incidentDetails.getToDate().trim().isEmpty()) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_select_todate));
        } else if (incidentDetails.getFromTime().trim().isEmpty()) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_select_fromtime));
        } else if (incidentDetails.getToTime().trim().isEmpty()) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_select_totime));
        } else if (incidentDetails.getBriefDetails().trim().isEmpty()) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_brief_details));
        } else {
            flag = true;
        }
        return flag;
    }

    /*This method is used to hide or show the submit button*/
    @Override
    public void reset() {
        // Same visibility rule as onActivityResult: the submit button is hidden while the shared
        // article list is empty.
        if (AppState.getInstance().getCaseDetailsList().size() == 0) {
            submitButton.setVisibility(View.GONE);
        } else {
            submitButton.setVisibility(View.VISIBLE);
        }
    }

    /*This method will open the pdf from the given path*/
    public void openPdf(String path) {
        File file = new File(path);
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(Uri.fromFile(file), "application/pdf");
        PackageManager packageManager = getActivity().getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(target, 0);
        // The first matching app is pinned as the target package; when no app matches, nothing is
        // started and no message is shown.
        if (list.size() > 0) {
            ResolveInfo app = list.get(0);
            String packageName = app.activityInfo.packageName;
            target.setPackage(packageName);
            getActivity().startActivity(target);
        }
    }

    /*This method opens the report if it was already downloaded, otherwise fetches it from remote server first*/
    public void fetchAndOpenReport(final String reportNumber, final Dialog dialog) {
        try {
            // Uses the same URL and file-name rule as downloadReport, so the local path below
            // matches where a download is saved.
            String uri = buildReportUrl(reportNumber);
            String fileName = uri.substring(uri.lastIndexOf("/") + 1);
            final File reportFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/KSP_PDF/" + fileName);
            // An already downloaded report is opened straight away without network access, and the
            // activity finishes.
            if (reportFile.exists()) {
                dialog.dismiss();
                openPdf(reportFile.getAbsolutePath());
                finishWithResult();
            } else {
                // On success the dialog closes, the PDF opens and the activity finishes; on
                // failure only a snackbar appears and the dialog stays open, so the download
                // button can be tapped again.
                downloadReport(getActivity(), uri, new DialogCallback() {
                    @Override
                    public void onAccept() {
                        dialog.dismiss();
                        helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.Download_Complete));
                        openPdf(reportFile.getAbsolutePath());
                        finishWithResult();
                    }

                    @Override
                    public void onReject() {
                        helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.Download_Error));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // downloadReport shows its progress before enqueueing, so a failure after that point
            // would otherwise leave the progress showing.
            helper.hideProgress();
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.Download_Error));
        }
    }

    /*It shows success dialog when the lost report has been saved*/
    public void showSuccessDialog(String message, final String reportNumber) {
        // Success dialog built from the pop_up layout; it cannot be cancelled, so only the
        // download or close button dismisses it.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.pop_up);
        TextView tv_titleheader = (TextView) dialog.findViewById(R.id.tv_actionbar);
        tv_titleheader.setText(getResources().getString(R.string.karnatak_police));
        tv_titleheader.setTypeface(headerTypeface);
        TextView tvOtpTitle = (TextView) dialog.findViewById(R.id.tv_otp_title);
        tvOtpTitle.setText(message);
        tvOtpTitle.setTypeface(buttonTypeface);
        Button btnClose = (Button) dialog.findViewById(R.id.btn_close);
        Button btnDownload = (Button) dialog.findViewById(R.id.btn_download);
        btnDownload.setTypeface(buttonTypeface);
        btnClose.setTypeface(buttonTypeface);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23 and above the report is fetched only if write permission is already
                // granted; otherwise checkStoragePermission requests it and this tap does not
                // fetch the report.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (checkStoragePermission()) {
                        fetchAndOpenReport(reportNumber, dialog);
                    }
                } else {
                    fetchAndOpenReport(reportNumber, dialog);
                }
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing finishes the activity with RESULT_OK without downloading the report.
                dialog.dismiss();
                finishWithResult();
            }
        });
        dialog.show();
    }

   /*This method will be invoked after fetching parsed response.*/
    @Override
    public void bind(JSONObject output, int requestId) {
        String reportNumber;
        try {
            // Progress is hidden first so it goes away on both the success and the failure path.
            helper.hideProgress();
            System.out.println("Object is " + output);
            // Expects the path soap:Envelope, soap:Body, InsertDetailsResponse,
            // InsertDetailsResult; a missing key throws JSONException and ends in the
            // unable_to_save snackbar in the catch below.
            reportNumber = output.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("InsertDetailsResponse").getString("InsertDetailsResult");
            if (reportNumber == null || reportNumber.isEmpty()) {
                helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.unable_to_save));
            } else {
                // The message is the lost_article_num text, then the report number, then the
                // digital_signed text; the number is also passed on to build the download URL.
                showSuccessDialog(getResources().getString(R.string.lost_article_num)
                        + reportNumber
                        + getResources().getString(R.string.digital_signed), reportNumber);
            }
        } catch (Exception e) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.unable_to_save));
            e.printStackTrace();
        }
    }

    /*Requests the storage permission when missing; returns true only if it is already granted*/
    public boolean checkStoragePermission() {
        // Below API 23 the permission is granted at install time, so true is returned without a
        // check.
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= 23) {
            int writeStoragePermission = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
                // Requests the permission with request code 1 and returns false at once, since the
                // user's answer arrives later.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
                flag = false;
            }
        }
        return flag;
    }

    public void finishWithResult() {
        // The result intent carries no extras; the caller receives only RESULT_OK.
        Intent intent = new Intent();
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        // Called after finish so the slide animation is used for this exit.
        getActivity().overridePendingTransition(R.animator.slide_in_right, R.animator.slide_out_left);
    }


    /*Invoked when childActivities finish their lifecycle*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 matches the one used when the floating button starts
        // ScrollDialogController; other codes and cancelled results change nothing here.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Redraws the list from its adapter, then shows the submit button only if the shared
            // article list has at least one entry.
            adapter.notifyDataSetChanged();
            if (AppState.getInstance().getCaseDetailsList().size() == 0) {
                submitButton.setVisibility(View.GONE);
            } else {
                submitButton.setVisibility(View.VISIBLE);
            }
        }
    }


    /*This callback will be invoked when fragment view is getting created*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.add_lost_details, container, false);
        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

        headerTypeface = new AppUtils(getActivity()).getHeaderTypeface();
        buttonTypeface = new AppUtils(getActivity()).getButtonTypeface();
        userSession = new Preferences(getActivity());
        personalDetails = AppState.getInstance().getReport();
        incidentDetails = AppState.getInstance().getIncident();
        // The helper drives the progress messages and snackbars used by every other method in this
        // fragment.
        helper = new AppUtils(getActivity());
        adapter = new ReportAdapter(this, getActivity());
        // Looked up in the host activity's layout, not in this fragment's view, so the activity
        // layout must contain a view with this id.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);

        emptyView = (TextView) view.findViewById(R.id.tv_empty);
        emptyView.setTypeface(headerTypeface);

        submitButton = (Button) view.findViewById(R.id.btn_submit);
        listView = (ListView) view.findViewById(R.id.listView_report);
        listView.setAdapter(adapter);
        // The empty-state text is shown by the ListView whenever the adapter has no rows.
        listView.setEmptyView(emptyView);

        fab = (FloatingActionButton) view.findViewById(R.id.btn_float);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ScrollDialogController.class);
                // Request code 1 is the value that onActivityResult checks for.
                startActivityForResult(intent, 1);
            }
        });

        submitButton.setTypeface(buttonTypeface);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateForm()) {
                    // The keys are the field names sent in the SOAP request; fields the app does
                    // not collect are sent as empty strings.
                    HashMap<String, String> reportHashmap = new HashMap<>();
                    reportHashmap.put("Name", personalDetails.getName());
                    reportHashmap.put("sign", personalDetails.getSign());
                    reportHashmap.put("ParentageName", personalDetails.getParentageName());
                    reportHashmap.put("Address", personalDetails.getAddress());
                    // The state id is turned into a string by concatenation, while the division,
                    // subdivision and police station ids below are put in unchanged.
                    reportHashmap.put("state", "" + personalDetails.getState().getId());
                    reportHashmap.put("city", personalDetails.getCity());
                    reportHashmap.put("District", personalDetails.getDistrict());
                    reportHashmap.put("pincode", personalDetails.getPincode());
                    reportHashmap.put("MobileNo", personalDetails.getMobileNo());
                    reportHashmap.put("EmailId", personalDetails.getEmailId());
                    reportHashmap.put("Gender", "");
                    reportHashmap.put("Nationality", "");
                    reportHashmap.put("DateOfLossFrom", incidentDetails.getFromDate());
                    reportHashmap.put("DateOfLossTo", incidentDetails.getToDate());
                    reportHashmap.put("TimeOfLossFrom", incidentDetails.getFromTime());
                    reportHashmap.put("TimeOfLossTo", incidentDetails.getToTime());
                    reportHashmap.put("OccurencePlace", incidentDetails.getPlaceOfOccurrence());
                    reportHashmap.put("division", incidentDetails.getDivision().getId());
                    reportHashmap.put("subdivision", incidentDetails.getSubdivision().getId());
                    reportHashmap.put("PoliceStation", incidentDetails.getPoliceStation().getId());
                    reportHashmap.put("BriefFacts", incidentDetails.getBriefDetails());
                    reportHashmap.put("Latitude", "");
                    reportHashmap.put("Longitude", "");
                    reportHashmap.put("SIM1", "");
                    reportHashmap.put("SIM2", "");
                    reportHashmap.put("IMEINO", "");
                    reportHashmap.put("MACADDRESS", "");
                    reportHashmap.put("IPADDRESS", "");
                    // Fixed device fields: "M" for the device type and "ANDROID" for the OS type.
                    reportHashmap.put("DEVICETYPE", "M");
                    reportHashmap.put("DEVICEOSTYPE", "ANDROID");
                    // The logged-in user id from Preferences fills both RegisteredBy and
                    // uniqueidGroup.
                    reportHashmap.put("RegisteredBy", userSession.getUserId());
                    reportHashmap.put("uniqueidGroup", userSession.getUserId());
                    List<HashMap<String, String>> listOfLostArticles = new ArrayList<>();
                    // Adds one map per article in the shared list, in list order, each with its
                    // article id, three item id and value pairs and its description.
                    for (CaseDetails caseDetails : AppState.getInstance().getCaseDetailsList()) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("ArticleID", "" + caseDetails.getArticleId());
                        map.put("ItemID1", caseDetails.getItemId1());
                        map.put("ItemID1Val", caseDetails.getItemId1Val());
                        map.put("ItemID2", caseDetails.getItemId2());
                        map.put("ItemID2Val", caseDetails.getItemId2Val());
                        map.put("ItemID3", caseDetails.getItemId3());
                        map.put("ItemID3Val", caseDetails.getItemId3Val());
                        map.put("articleDescription", caseDetails.getArticleDescription());
                        listOfLostArticles.add(map);
                    }
                    // Sends with request id 0 and the saving_report progress text; the reply is
                    // handled in bind.
                    submitDetails("http://tempuri.org/InsertDetails", getResources().getString(R.string.saving_report), reportHashmap, listOfLostArticles, 0);
                }
            }
        });
        return view;
    }
}
