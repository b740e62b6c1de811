/*
 * Shows found-article sections held in the shared AppState as a searchable list and reloads them
 * from a SOAP service. loadFoundArticles builds the request from AppState's current case details
 * and sends it through the host SoapRequestActivity, which calls bind with the JSON reply. bind
 * empties the shared sections list, passes the result to ResponseParser, and either rebuilds the
 * adapter or shows a no-data message. Tapping a row stores that section's items in AppState and
 * opens ArticelFoundDialog for request 1; an OK result there clears the list and reloads it. Every
 * method after onCreateView relies on the views and helper that onCreateView binds.
 */
package com.jalsatix.karnatakpolice.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsatix.karnatakpolice.R;
import com.jalsatix.karnatakpolice.adapter.FoundArticleAdapter;
import com.jalsatix.karnatakpolice.e.Refreshable;
import com.jalsatix.karnatakpolice.e.ViewBinder;
import com.jalsatix.karnatakpolice.f.CaseDetails;
import com.jalsatix.karnatakpolice.f.Section;
import com.jalsatix.karnatakpolice.g.Preferences;
import com.jalsatix.karnatakpolice.h.AppState;
import com.jalsatix.karnatakpolice.popup.ArticelFoundDialog;
import com.jalsatix.karnatakpolice.soap.SoapRequestActivity;
import com.jalsatix.karnatakpolice.utils.AppUtils;
import com.jalsatix.karnatakpolice.utils.ResponseParser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;

public class FoundArticleListFragment extends Fragment implements Refreshable,ViewBinder{

    Preferences session;
    CoordinatorLayout coordinator;
    ListView listView;
    FoundArticleAdapter adapter;
    Typeface typeface;
    LinearLayout emptyView;
    EditText searchBox;
    TextView messageView;
    AppUtils helper;
    ProgressBar progressBar;

    public FoundArticleListFragment() {
    }

    /**
     * The cast means the fragment works only inside a SoapRequestActivity; this fragment is passed
     * as the callback, null is passed as the fourth argument, and the reply arrives in bind.
     */
    private void sendRequest(String url, HashMap<String, String> params,int requestCode) {
        ((SoapRequestActivity) getActivity()).sendSoapRequest(this, url, params,null, requestCode);
    }

    private void loadFoundArticles()
    {
        // If AppState holds no case details, the first getter call below throws
        // NullPointerException, which nothing here catches.
        CaseDetails details=AppState.getInstance().getCaseDetails();
        HashMap<String,String> params = new HashMap<>();
        // The article id is sent as its decimal string, so an id of 42 goes out as "42"; val1 to
        // val3 are passed exactly as the case details return them.
        params.put("articleID",String.valueOf(details.getArticleId()));
        params.put("val1",details.getItemId1Val());
        params.put("val2",details.getItemId2Val());
        params.put("val3",details.getItemId3Val());
        // Kannada locale requests language 2, everything else language 1
        String lang = Locale.getDefault().getLanguage();
        if (lang != null && lang.equals("kn")) {
            params.put("langID", "2");
        } else {
            params.put("langID", "1");
        }
        // Request code 0; bind never reads the code, so any reply is treated as this list.
        sendRequest("http://tempuri.org/GetFoundArticleListMobile", params,0);
    }

    private void refreshAdapter()
    {
        // A fresh adapter is built over the shared sections list on every call, so any filter on
        // the old adapter is lost and the caller must reapply the search text, as refresh does.
        adapter=new FoundArticleAdapter(getActivity(),AppState.getInstance().getSections());
        listView.setAdapter(adapter);
    }

    @Override
    public void refresh() {
        // The order matters: rebuild, show AppState's status message if nothing is listed, then
        // reapply the trimmed search text; any exception, such as a call before onCreateView has
        // bound listView, is printed and dropped.
        try {
            refreshAdapter();
            if(adapter.isEmpty())
                showMessage(AppState.getInstance().getStatusMessage());
            if(!searchBox.getText().toString().trim().isEmpty())
                adapter.filter(searchBox.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMessage(String message)
    {
        try
        {
            // The spinner is hidden before the text is set, so a message always replaces the
            // loading state.
            progressBar.setVisibility(View.GONE);
            messageView.setText(message);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void bind(JSONObject response,int requestCode) {
        try
        {
            // The shared list is cleared before anything is parsed, so a failed or empty reply
            // never leaves the previous rows in AppState.
            AppState.getInstance().getSections().clear();
            helper.hideProgress();
            System.out.println("object " + response);
                // The result sits under soap:Envelope, then soap:Body, then
                // GetFoundArticleListMobileResponse; opt returns null instead of throwing when the
                // result key is absent.
                Object object = response.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetFoundArticleListMobileResponse").opt("GetFoundArticleListMobileResult");
                // A plain string or a missing result means no list object came back, so it is
                // shown as no data instead of being cast.
                if (object instanceof String || object == null) {
                    showMessage(getResources().getString(R.string.no_data));
                    return;
                }
                // The return value of parse is not kept; the size check below reads AppState's
                // sections list directly.
                ResponseParser.parse((JSONObject) object);
                if(AppState.getInstance().getSections().size()>0) {
                    refreshAdapter();
                }
                else
                {
                    showMessage(getResources().getString(R.string.no_data));
                }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The message lookup is wrapped again because getResources throws once the fragment is
            // detached; that second failure is ignored.
            try
            {
                showMessage(getResources().getString(R.string.unable_to_fetch));
            }
            catch (Exception ee)
            {}
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("Request " + requestCode);
        System.out.println("Result code " + resultCode);
        // Only request 1, the row dialog started from the item click, with an OK result triggers a
        // reload.
        if(requestCode == 1 && resultCode==getActivity().RESULT_OK)
        {
            AppState.getInstance().getSections().clear();
            // Refreshing over the just-cleared list blanks the screen before the new request goes
            // out.
            refreshAdapter();
            if (AppUtils.isNetworkAvailable(getActivity())) {
                loadFoundArticles();
            } else {
                showMessage(getResources().getString(R.string.no_internet));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.found_article_list, container,
                false);
        typeface = new AppUtils(getActivity()).getBoldTypeface();
        session = new Preferences(getActivity());
        helper = new AppUtils(getActivity());
        emptyView = (LinearLayout) root.findViewById(R.id.linear_empty);
        // The coordinator is looked up in the activity's layout, not in this fragment's root view.
        coordinator = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        searchBox=(EditText)root.findViewById(R.id.et_search);
        searchBox.setTypeface(typeface);

        listView = (ListView) root.findViewById(R.id.listView_report);
        messageView=(TextView)root.findViewById(R.id.tv_msg);
        messageView.setTypeface(typeface);
        progressBar=(ProgressBar)root.findViewById(R.id.progress);

            // The ListView shows emptyView on its own whenever the adapter has no rows.
            listView.setEmptyView(emptyView);

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike refresh, this filters with the untrimmed text, so a trailing space is
                // passed through to the adapter.
                String text = s.toString();
                // No adapter before the first reply or refresh(), which applies the text then.
                if (adapter == null)
                    return;
                adapter.filter(text);
                // An empty match after filtering shows the no-data message, which also hides the
                // spinner.
                if(adapter.isEmpty())
                    showMessage(getResources().getString(R.string.no_data));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes every item from FoundArticleAdapter is a Section.
                Section section = (Section) parent.getItemAtPosition(position);
                AppState.getInstance().setRecords(section.getItems());
                Intent intent = new Intent(getActivity(), ArticelFoundDialog.class);
                // Request code 1 is the value onActivityResult checks before reloading.
                startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
            }
        });


        return root;
    }
}
