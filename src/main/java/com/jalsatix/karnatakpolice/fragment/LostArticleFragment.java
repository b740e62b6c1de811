/*
 * Lists the signed-in user's lost-article reports fetched over SOAP. It lets the user filter them,
 * mark one found, register a new one and open each report's PDF. onCreateView wires the views and
 * calls fetchFirNos, whose reply comes back through bind. bind rebuilds the articles list from
 * AppState's complaint list and installs a new ArticleAdapter2, which calls back through
 * onViewReport, onMarkFound and onRefresh. A PDF already in the public Downloads/KSP_PDF folder is
 * opened at once; otherwise DownloadManager fetches it and a broadcast receiver opens it when
 * done. Both child screens return under request code 1, and an OK result triggers a reload.
 */
package com.jalsatix.karnatakpolice.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsatix.karnatakpolice.R;
import com.jalsatix.karnatakpolice.RegisterLAController;
import com.jalsatix.karnatakpolice.adapter.ArticleAdapter2;
import com.jalsatix.karnatakpolice.soap.SoapRequestActivity;
import com.jalsatix.karnatakpolice.e.ViewBinder;
import com.jalsatix.karnatakpolice.e.DialogCallback;
import com.jalsatix.karnatakpolice.e.RecordListener;
import com.jalsatix.karnatakpolice.f.Complaint;
import com.jalsatix.karnatakpolice.g.Preferences;
import com.jalsatix.karnatakpolice.popup.ArticelFoundDialog;
import com.jalsatix.karnatakpolice.h.AppState;
import com.jalsatix.karnatakpolice.utils.AppUtils;
import com.jalsatix.karnatakpolice.utils.ResponseParser;
import com.jalsatix.karnatakpolice.widget.AnimatedExpandableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.rensara.collections.LinqQuery;
import org.rensara.collections.Predicate;
import org.rensara.collections.Queries;

/**
 * Fragment for Lost Articles Report
 */
public class LostArticleFragment extends Fragment implements ViewBinder, RecordListener {
    /**
     * Backing list handed to every ArticleAdapter2; bind and onActivityResult clear and refill
     * this same instance rather than replacing it.
     */
    List<Complaint> articles;
    DownloadManager downloadManager;
    Preferences session;
    TextView titleView;
    ImageView backView;
    EditText searchView;
    AnimatedExpandableListView listView2;
    FloatingActionButton addButton;
    LinearLayout emptyView;
    Typeface typeface;
    ProgressBar progressBar;
    TextView messageView;
    AppUtils dialogHelper;
    CoordinatorLayout coordinatorLayout;
    ArticleAdapter2 adapter;
    /**
     * Receiver for the most recent downloadFile call; set to null once that download's completion
     * is handled, and checked in onDestroy.
     */
    BroadcastReceiver downloadReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lost_article_list, container, false);
        articles = new ArrayList<>();
        typeface = new AppUtils(getActivity()).getRegularTypeface();
        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        session = new Preferences(getActivity());
        dialogHelper = new AppUtils(getActivity());
        // The coordinator, title bar and back arrow are looked up in the host activity rather than
        // in this fragment's layout, so the host must provide these ids.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        titleView = (TextView) getActivity().findViewById(R.id.tv_actionbar);
        titleView.setText(getResources().getString(R.string.retrieve_lost_report));
        backView = (ImageView) getActivity().findViewById(R.id.iv_back);
        searchView = (EditText) view.findViewById(R.id.et_search);
        searchView.setTypeface(typeface);
        addButton = (FloatingActionButton) view.findViewById(R.id.btn_float);
        emptyView = (LinearLayout) view.findViewById(R.id.linear_empty);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        messageView = (TextView) view.findViewById(R.id.tv_msg);
        messageView.setTypeface(typeface);
        listView2 = (AnimatedExpandableListView) view.findViewById(R.id.listView_report);
        // emptyView takes the list's place whenever the list has no rows, including before any
        // adapter is set.
        listView2.setEmptyView(emptyView);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RegisterLAController.class);
                // Request code 1 is shared with the found-article dialog; onActivityResult reloads
                // the list for an OK result from either.
                startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
            }
        });

        backView.setImageResource(R.drawable.arrow_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // adapter stays null until the first successful bind, so typing before then is
                // ignored; after that each change passes the whole current text, not just the
                // edit, to filter.
                if (adapter != null) {
                    String text = charSequence.toString();
                    adapter.filter(text);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        listView2.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (listView2.isGroupExpanded(groupPosition)) {
                    listView2.collapseGroupWithAnimation(groupPosition);
                } else {
                    listView2.expandGroupWithAnimation(groupPosition);
                }
                // Returning true consumes the click, so the list's own expand/collapse does not
                // run on top of the animated one.
                return true;
            }
        });
        // Without a connection no request is sent, and the progress bar gives way to the
        // no_internet message.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            fetchFirNos();
        } else {
            this.showMessage(getResources().getString(R.string.no_internet));
        }

        return view;
    }

    private void fetchFirNos() {
        try {
            // The host activity must be a SoapRequestActivity, and this fragment is passed in as
            // the ViewBinder, so the reply is handled by bind; a failed cast or request is only
            // logged.
            HashMap<String, String> params = new HashMap<>();
            params.put("identity", session.getUserId());
            // add language id
            String language = Locale.getDefault().getLanguage();
            // A Kannada locale sends langID 2; any other language, e.g. "en" or "hi", sends 1.
            if(language != null && language.equals("kn")){
                params.put("langID",  "2");
            } else {
                params.put("langID", "1");
            }
            ((SoapRequestActivity) getActivity()).sendSoapRequest(this, "http://tempuri.org/" + "GetFIRNosList", params, null, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // The adapter's refresh callback only hides the progress bar and shows no_data; it does
        // not fetch again.
        showMessage(getResources().getString(R.string.no_data));
    }

    @Override
    public void onMarkFound(final Complaint record) {
        try {
            ArrayList<Complaint> filteredArticles;
            // Collects every complaint in the shared AppState list that has the tapped record's
            // case number, so all entries for that case go to the dialog, not just the tapped row.
            LinqQuery linq = Queries.query(AppState.getInstance().getComplaintList());
            filteredArticles = linq.where(new Predicate<Complaint>() {
                @Override
                public boolean evaluate(Complaint complaint) {
                    return complaint.getCaseNumber().equals(record.getCaseNumber());
                }
            }).toArrayList();
            // setRecords must run before the dialog starts, because the records reach it through
            // AppState rather than through the Intent.
            AppState.getInstance().setRecords(filteredArticles);
            Intent intent = new Intent(getActivity(), ArticelFoundDialog.class);
            startActivityForResult(intent, 1);
            getActivity().overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showMessage(String message) {
        try {
            // Any failure here is only logged, so callers never see an exception from showMessage.
            progressBar.setVisibility(View.GONE);
            messageView.setText(message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void bind(JSONObject json, int id) {
        try {
            System.out.println("JSON " + json);


            // The reply is a SOAP envelope converted to JSON; a missing level makes getJSONObject
            // throw, which lands in the catch and shows unable_to_fetch.
            Object obj = json.getJSONObject("soap:Envelope")
                    .getJSONObject("soap:Body")
                    .getJSONObject("GetFIRNosListResponse")
                    .opt("GetFIRNosListResult");


            // Only an object result is parsed; a string result or a missing one both end in the
            // no_data message.
            if (!(obj instanceof String) && obj != null) {
                ArrayList<Complaint> result;
                // The parser's return value is not kept; the rows below are read from AppState's
                // complaint list after the call.
                ResponseParser.parseComplaints((JSONObject) obj);

                if (AppState.getInstance().getComplaintList().size() > 0) {
                    LinqQuery linq = Queries.query(AppState.getInstance().getComplaintList());
                    // compare returns 0 only when the two case numbers are equal and 1 otherwise;
                    // that result is what distinct uses to tell entries apart.
                    result = linq.distinct(new Comparator<Complaint>() {
                                               @Override
                                               public int compare(Complaint complaint1, Complaint complaint2) {
                                                   return !complaint1.getCaseNumber().equals(complaint2.getCaseNumber()) ? 1 : 0;
                                               }
                                           }
                    ).toArrayList();
                    articles.clear();
                    articles.addAll(result);
                    // A new adapter is built on every successful fetch, and no search text has
                    // been applied to it yet.
                    adapter = new ArticleAdapter2(getActivity(), this, this.articles);
                    listView2.setAdapter(adapter);
                } else {
                    showMessage(getResources().getString(R.string.no_data));
                }
            } else {
                showMessage(getResources().getString(R.string.no_data));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Reporting the failure can throw too, for example when the fragment is no longer
            // attached and getResources fails; that second error is swallowed.
            try {
                showMessage(getResources().getString(R.string.unable_to_fetch));
            } catch (Exception ex1) {
            }
        }
    }

    @Override
    public void onViewReport(Complaint record) {
        try {
            // On Android 6.0 and later a missing storage permission is requested and this tap does
            // nothing more; the user has to tap again once it is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasStoragePermission()) {
                    viewPdf(record);
                }
            } else {
                viewPdf(record);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception while starting the download hides the progress dialog and shows
            // Download_Error instead.
            dialogHelper.hideProgress();
            dialogHelper.showSnackbar(coordinatorLayout, getResources().getString(R.string.Download_Error));
        }
    }

    public void openPdf(String path) {
        // to open pdf file
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        // The first app able to show a PDF is started directly, skipping the chooser; if no app
        // matches, nothing happens.
        List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        if (resInfoList.size() > 0) {
            intent.setPackage(resInfoList.get(0).activityInfo.packageName);
            getActivity().startActivity(intent);
        }
    }

    public boolean hasStoragePermission() {

        //permissions for android 6.0
        boolean flag = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Requests WRITE_EXTERNAL_STORAGE under request code 1 and returns false at once,
            // since the user's answer arrives asynchronously.
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                flag = false;
            }
        }
        return flag;
    }

    public void viewPdf(final Complaint record) {
        // The file name is everything after the last '/' of the report URL, e.g.
        // ".../docs/R45.pdf" gives "R45.pdf"; a URL with no '/' is used whole, because lastIndexOf
        // returns -1 and the substring starts at 0.
        String fileName = record.getReportUrl().substring(record.getReportUrl().lastIndexOf("/") + 1);
        // This path must match the destination downloadFile gives DownloadManager
        // (Downloads/KSP_PDF/name); otherwise a finished download would never be found here and
        // would be fetched again.
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/KSP_PDF/" + fileName);
        if (file.exists()) {
            openPdf(file.getAbsolutePath());

        } else {
            // The callback runs from the completion broadcast, so the PDF is opened only after
            // DownloadManager reports success.
            downloadFile(getActivity(), record, new DialogCallback() {
                @Override
                public void onAccept() {
                    dialogHelper.showSnackbar(coordinatorLayout, getResources().getString(R.string.Download_Complete));
                    openPdf(file.getAbsolutePath());

                }

                @Override
                public void onReject() {
                    dialogHelper.showSnackbar(coordinatorLayout, getResources().getString(R.string.Download_Error));

                }
            });
        }
    }

    private void downloadFile(Context context, Complaint record, final DialogCallback callback) {
        // The progress dialog shown here is hidden by the matching completion broadcast, or by
        // onViewReport's catch if a later step throws.
        dialogHelper.showProgress(getResources().getString(R.string.Downloading));
        String fileName = record.getReportUrl().substring(record.getReportUrl().lastIndexOf("/") + 1);
        // Uri.encode escapes every character outside the listed set, e.g. a space becomes %20,
        // while '/', ':', '?' and '%' pass through, so the URL's structure and any existing
        // escapes survive.
        Uri uri = Uri.parse(Uri.encode(record.getReportUrl(), "@#&=*+-_.,:!?()/~'%"));  // to download special charachter in the location that location should be encoded
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "KSP_PDF/" + fileName);  //  to save files in app folder
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // enqueue returns the id the receiver compares against, which ties each receiver to its
        // own download.
        final long downloadId = downloadManager.enqueue(request);

        // Each call registers its own receiver. It stays registered until its own download
        // completes, or until this screen is destroyed.
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    //check if the broadcast message is for our Enqueued download
                    if (referenceId == downloadId) {
                        // The progress dialog stays up while other downloads complete.
                        dialogHelper.hideProgress();
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadId);
                        Cursor cursor = downloadManager.query(query);
                        // An empty cursor, for instance a download no longer known to
                        // DownloadManager, is reported as a failure, like any status other than
                        // STATUS_SUCCESSFUL.
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                            int status = cursor.getInt(columnIndex);
                            if (DownloadManager.STATUS_SUCCESSFUL == status) {
                                callback.onAccept();
                            } else {
                                callback.onReject();
                            }
                        } else {
                            callback.onReject();
                        }
                        cursor.close();
                        // After handling its own download the receiver removes itself and clears
                        // the field, so onDestroy does not try to unregister it a second time.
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
        // A download that is still running when the screen goes no longer reports to it.
        if (downloadReceiver != null) {
            getActivity().unregisterReceiver(downloadReceiver);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Reloads the list. When one was already shown, a fresh adapter on the emptied list clears
        // the rows before the new fetch.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (adapter != null) {


                articles.clear();
                adapter = new ArticleAdapter2(getActivity(), this, this.articles);
                listView2.setAdapter(adapter);
            }
            fetchFirNos();
        }
    }
}
