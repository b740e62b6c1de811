/*
 * Lets the user mark articles from the shared AppState records as found, pick the police station
 * where they were found (which fills in division and sub-division), enter the place and submit.
 * onCreate reads the records, puts a placeholder station in the spinner and sends the
 * getPSForMobile request with code 1. bind handles both responses by request code. Code 1 rebuilds
 * the station list. Code 0 is the save result, which on success disables the button and closes
 * with RESULT_OK one second later. The add button validates first, then sends
 * AddFoundArticleDetailsMobile with one value map per record whose isClosed() is true.
 */
package com.jalsatix.karnatakpolice.popup;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatix.karnatakpolice.R;
import com.jalsatix.karnatakpolice.adapter.ArticleListAdapter;
import com.jalsatix.karnatakpolice.adapter.PoliceStationAdapter;
import com.jalsatix.karnatakpolice.e.ViewBinder;
import com.jalsatix.karnatakpolice.f.Complainant;
import com.jalsatix.karnatakpolice.f.Complaint;
import com.jalsatix.karnatakpolice.f.Login;
import com.jalsatix.karnatakpolice.f.Profile;
import com.jalsatix.karnatakpolice.soap.SoapRequestActivity;
import com.jalsatix.karnatakpolice.database.CatalogDao;
import com.jalsatix.karnatakpolice.g.Preferences;
import com.jalsatix.karnatakpolice.h.AppState;
import com.jalsatix.karnatakpolice.utils.AppUtils;
import com.jalsatix.karnatakpolice.widget.NonScrollExpandListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.rensara.collections.Predicate;
import org.rensara.collections.Queries;

/**
 * bind handles the responses to both requests, told apart by the code given to sendSoapRequest: 1
 * for the station list, 0 for the save.
 */
public class ArticelFoundDialog extends SoapRequestActivity implements ViewBinder {
    NonScrollExpandListView articleList;
    TextView actionBarTitle, locationDetails, lostArticlesText;
    Typeface titleTypeface, bodyTypeface;
    AppUtils utils;
    AppCompatSpinner psSpinner;
    CatalogDao database;
    /**
     * Read once in onCreate from AppState and shown by the expandable list. validateFoundArticle
     * filters it by isClosed() on each click.
     */
    List<Complaint> articles = null;
    Button addButton;
    CoordinatorLayout coordinatorLayout;
    ImageView backButton;
    TextInputLayout placeLayout;
    EditText placeInput, divisionInput, subDivisionInput;
    TextInputLayout divisionLayout, subDivisionLayout;
    Preferences session;
    /**
     * division and subDivision stay null until the spinner listener has run once. After that they
     * are rebuilt from whichever Profile is selected.
     */
    private Login division;
    private Complainant subDivision;
    /**
     * Backs the spinner. After a successful fetch the order is the placeholder, then the dont_know
     * item, then the stations in response order; after a failed fetch only the placeholder is
     * left.
     */
    private List<Profile> policeStations = new ArrayList<>();
    /**
     * Replaced on every validateFoundArticle call. The click handler reads it only after
     * validation passes, so it never holds an empty list there.
     */
    List<Complaint> selectedArticles;

    /**
     * Posted one second after a successful save, so the activity closes after the snackbar has
     * been shown.
     */
    Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            closeWithResult();
        }
    };

    /**
     * Shows the progress message, then sends with no list argument. bind hides the progress
     * whatever the code.
     */
    private void sendRequest(String action, String message, HashMap<String, String> values, int requestCode) {
        utils.showProgress(message);
        sendSoapRequest(this, action, values, null, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.found_article_layout);

        session = new Preferences(this);
        database = new CatalogDao(this);
        articles = AppState.getInstance().getRecords();
        utils = new AppUtils(this);
        bodyTypeface = utils.getBodyTypeface();
        titleTypeface = utils.getTitleTypeface();

        backButton = (ImageView) findViewById(R.id.iv_back);
        actionBarTitle = (TextView) findViewById(R.id.tv_actionbar);
        locationDetails = (TextView) findViewById(R.id.tv_locationDetails);
        lostArticlesText = (TextView) findViewById(R.id.tv_lostArticles);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        actionBarTitle.setText(getResources().getString(R.string.article_found));

        articleList = (NonScrollExpandListView) findViewById(R.id.exp_listView);

        divisionLayout = (TextInputLayout) findViewById(R.id.ti_division);
        subDivisionLayout = (TextInputLayout) findViewById(R.id.ti_subdivision);
        subDivisionInput = (EditText) findViewById(R.id.et_subdivision);
        subDivisionInput.setTypeface(bodyTypeface);
        divisionInput = (EditText) findViewById(R.id.et_division);
        divisionInput.setTypeface(bodyTypeface);
        psSpinner = (AppCompatSpinner) findViewById(R.id.spinner_ps);
        placeLayout = (TextInputLayout) findViewById(R.id.inputLayout1);
        placeInput = (EditText) findViewById(R.id.et_place);
        addButton = (Button) findViewById(R.id.btn_add);

        divisionLayout.setTypeface(bodyTypeface);
        subDivisionLayout.setTypeface(bodyTypeface);
        actionBarTitle.setTypeface(titleTypeface);
        lostArticlesText.setTypeface(bodyTypeface);
        locationDetails.setTypeface(bodyTypeface);
        placeLayout.setTypeface(bodyTypeface);
        placeInput.setTypeface(bodyTypeface);
        addButton.setTypeface(bodyTypeface);

        addButton.setText(getResources().getString(R.string.record_found));
        // The placeholder goes in before the fetch, so the spinner has an item to select while the
        // station list is still loading.
        articleList.setAdapter(new ArticleListAdapter(this, articles));
        addDefaultStationItem();

        psSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // a selection restored on re-creation is reported before its row is laid out
                if (view == null) {
                    view = parent.getAdapter().getView(position, null, parent);
                }
                // The item is one of three kinds: the placeholder, the dont_know item, or a real
                // station.
                Profile profile = (Profile) parent.getItemAtPosition(position);
                TextView title = (TextView) view.findViewById(R.id.tv_spn_title);
                TextView venue = (TextView) view.findViewById(R.id.tv_spinner);
                // The placeholder is recognised by its station name being the police_station text;
                // for it only the venue line is shown.
                if (profile.getPoliceStationName().equalsIgnoreCase(getResources().getString(R.string.police_station))) {
                    title.setVisibility(View.GONE);
                    venue.setVisibility(View.VISIBLE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    venue.setVisibility(View.VISIBLE);
                    title.setText(getResources().getString(R.string.police_station));
                    title.setTypeface(bodyTypeface);
                    // Only real choices get black venue text; the placeholder keeps the adapter's
                    // styling.
                    venue.setTextColor(getResources().getColor(R.color.color_black));
                }
                // The placeholder has empty sub-division and division ids, so both fields are
                // cleared. The "don't know" item has the dont_know text in every slot, so that
                // text is shown in both.
                if (!TextUtils.isEmpty(profile.getSubdivisionId())) {
                    subDivisionInput.setText(profile.getSubdivisionName());
                } else {
                    subDivisionInput.setText("");
                }
                if (!TextUtils.isEmpty(profile.getDivisionId())) {
                    divisionInput.setText(profile.getDivisionName());
                } else {
                    divisionInput.setText("");
                }
                // Rebuilt on every selection. validateFoundArticle compares these names with the
                // placeholder texts.
                division = new Login();
                division.setId(profile.getDivisionId());
                division.setName(profile.getDivisionName());
                subDivision = new Complainant();
                subDivision.setId(profile.getSubdivisionId());
                subDivision.setName(profile.getSubdivisionName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success, validation has also filled selectedArticles, and division and
                // subDivision are non-null.
                if (validateFoundArticle()) {
                    utils.showProgress(getResources().getString(R.string.saving_found_details));
                    // Builds one map per selected article. All maps share place, division,
                    // sub-division, station and submitting user, and differ only in lano, itemID
                    // and ID. For example, two closed records give a list of two maps.
                    List<HashMap<String, String>> list = new ArrayList<>();
                    for (Complaint com : selectedArticles) {
                        HashMap<String, String> value = new HashMap<>();
                        value.put("lano", com.getCaseNumber());
                        value.put("itemID", com.getItemId());
                        value.put("Place", placeInput.getText().toString().trim());
                        value.put("Division", division.getId());
                        value.put("SubDivision", subDivision.getId());
                        // The same selected station on every pass of the loop.
                        Profile selectProfile = (Profile) psSpinner.getSelectedItem();
                        value.put("PoliceStation", selectProfile.getPoliceStationId());
                        value.put("SubmittedBy", session.getUserId());
                        value.put("ID", com.getArticleId());
                        list.add(value);
                    }
                    // The per-article maps go in the list argument and the value map stays empty.
                    // Progress is shown directly above rather than through sendRequest, which
                    // always passes a null list. Code 0 routes the reply to case 0 of bind.
                    sendSoapRequest(ArticelFoundDialog.this, "http://tempuri.org/AddFoundArticleDetailsMobile",
                            new HashMap<String, String>(), list, 0);
                }
            }
        });

        backButton.setImageResource(R.drawable.arrow_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Sent only after the listeners are in place, so the rebuilt adapter's selection is
        // handled by them.
        fetchPoliceStations();
    }


    /**
     * Checks run in this order: network, at least one closed record, a real station, sub-division,
     * division, non-blank place. The first failure shows its snackbar and returns false. An
     * exception also returns false, with no message.
     */
    private boolean validateFoundArticle() {
        boolean passed = false;
        try {
            // Keeps only the records whose isClosed() is true, read fresh on each click so the
            // latest states in the list are used.
            selectedArticles = Queries.query(articles)
                    .where(new Predicate<Complaint>() {
                        @Override
                        public boolean evaluate(Complaint person) {
                            return person.isClosed();
                        }
                    }).toArrayList();

            if(!AppUtils.isNetworkAvailable(this)) {
                 utils.showSnackbar(coordinatorLayout,
                        getResources().getString(R.string.no_internet));
                 passed = false;
            } else if(selectedArticles.size() == 0) {
                passed = false;
                utils.showSnackbar(coordinatorLayout,
                        getResources().getString(R.string.pls_select_article_found));
            } else {
                Profile profile = (Profile) psSpinner.getSelectedItem();
                // This is an exact, case-sensitive match against the placeholder's station name.
                // The dont_know item passes, because its name is the dont_know text.
                if (profile.getPoliceStationName().equals(getResources().getString(R.string.police_station))) {
                    passed = false;
                    utils.showSnackbar(coordinatorLayout,
                            getResources().getString(R.string.pls_select_ps));
                } else {
                    // null here means no selection event has arrived yet. The name check compares
                    // against the placeholder text set in addDefaultStationItem.
                    if (subDivision == null || subDivision.getName().equals(getResources().getString(R.string.subdivision))) {
                        passed = false;
                        utils.showSnackbar(coordinatorLayout,
                                getResources().getString(R.string.pls_sub_divison));
                    } else {
                        if (division == null || division.getName().equals(getResources().getString(R.string.division))) {
                            passed = false;
                            utils.showSnackbar(coordinatorLayout,
                                    getResources().getString(R.string.pls_select_divison));
                        } else {
                            // Input made only of whitespace trims to empty and fails.
                            if (placeInput.getText().toString().trim().isEmpty()) {
                                passed = false;
                                utils.showSnackbar(coordinatorLayout,
                                        getResources().getString(R.string.please_enter_place));
                            } else {
                                passed = true;
                            }
                        }
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return passed;
    }

    /**
     * Inserts at index 0 a Profile with empty ids and the division, subdivision and police_station
     * texts as names. The listener and validateFoundArticle recognise "nothing chosen" by these
     * texts. A new adapter is set on every call.
     */
    private void addDefaultStationItem() {
        Profile profile = new Profile();
        profile.setDivisionName(getResources().getString(R.string.division));
        profile.setDivisionId("");
        profile.setSubdivisionName(getResources().getString(R.string.subdivision));
        profile.setSubdivisionId("");
        profile.setPoliceStationName(getResources().getString(R.string.police_station));
        profile.setPoliceStationId("");
        policeStations.add(0, profile);
        psSpinner.setAdapter(new PoliceStationAdapter(this, policeStations));
    }

    private void fetchPoliceStations() {
        HashMap<String, String> values = new HashMap<>();
        // A Kannada ("kn") default locale sends langID "2"; any other language, for example "en",
        // sends "1".
        String locale = Locale.getDefault().getLanguage();
        String langId = "1";
        if (locale != null && locale.equals("kn")) {
            langId = "2";
        }
        values.put("langID", langId);
        sendRequest("http://tempuri.org/getPSForMobile", "Getting Police station List...",
                values, 1);
    }

    @Override
    public void bind(JSONObject result, int code) {
        // Hidden for both request codes, before any parsing.
        utils.hideProgress();

        switch (code) {
            case 1:
                try{
                    System.out.println("Response is " + result);
                    // Drops the placeholder added in onCreate; addDefaultStationItem puts it back
                    // after the rebuild, or after a failed one.
                    policeStations.clear();
                    utils.hideProgress();
                    // If any key on this path is missing, getJSONObject throws and the catch below
                    // restores the placeholder-only list.
                    JSONObject jsonObject = result.getJSONObject("soap:Envelope").getJSONObject("soap:Body")
                            .getJSONObject("getPSForMobileResponse").getJSONObject("getPSForMobileResult");
                    Object object = jsonObject.opt("PoliceStationList");
                    // A single station comes back as an object instead of an array
                    JSONArray jsonArray = null;
                    // One station arrives as a bare object, for example {"PSID":...}. Its JSON
                    // text is wrapped in brackets so the loop below handles both shapes the same
                    // way. If the key is absent, jsonArray is null, the loop throws and the catch
                    // takes over.
                    if(object instanceof JSONObject){
                        String json = "[" + object + "]";
                        jsonArray = new JSONArray(json);
                    } else {
                        jsonArray = (JSONArray) object;
                    }
                    for (int counter = 0; counter < jsonArray.length(); counter++) {
                        Profile profile = new Profile();
                        JSONObject jsonResponse = jsonArray.getJSONObject(counter);
                        // getString throws on any missing key, which abandons the whole list and
                        // not just this entry.
                        profile.setDivisionId(jsonResponse.getString("DIVID"));
                        profile.setDivisionName(jsonResponse.getString("DIVName"));
                        profile.setSubdivisionId(jsonResponse.getString("SDIVID"));
                        profile.setSubdivisionName(jsonResponse.getString("SDIVName"));
                        profile.setPoliceStationId(jsonResponse.getString("PSID"));
                        profile.setPoliceStationName(jsonResponse.getString("PSName"));
                        policeStations.add(profile);
                    }
                    // The dont_know text fills every slot, including the ids, so it passes
                    // validation and is sent as the station, division and sub-division ids. It is
                    // inserted at 0 and then pushed to index 1 by the placeholder, so three
                    // stations give five items.
                    Profile profile = new Profile();
                    profile.setDivisionId(getResources().getString(R.string.dont_know));
                    profile.setDivisionName(getResources().getString(R.string.dont_know));
                    profile.setSubdivisionId(getResources().getString(R.string.dont_know));
                    profile.setSubdivisionName(getResources().getString(R.string.dont_know));
                    profile.setPoliceStationId(getResources().getString(R.string.dont_know));
                    profile.setPoliceStationName(getResources().getString(R.string.dont_know));
                    policeStations.add(0, profile);
                    addDefaultStationItem();
                }catch (Exception e){
                    e.printStackTrace();
                    policeStations.clear();
                    addDefaultStationItem();
                    utils.showSnackbar(coordinatorLayout,
                            getResources().getString(R.string.pls_try_again));
                }
                break;

            // A result of 1 means saved. Any other number, or a reply that fails to parse, shows
            // unable_to_changestatus and leaves the button enabled for another try.
            case 0:
                try {
                    JSONObject response = result.getJSONObject("soap:Envelope")
                            .getJSONObject("soap:Body")
                            .getJSONObject("AddFoundArticleDetailsMobileResponse");
                        int saveResult = response.getInt("AddFoundArticleDetailsMobileResult");
                        if (saveResult == 1) {
                            utils.showSnackbar(coordinatorLayout, getResources().getString(R.string.article_added));
                            // Disabled so the button can't start a second save during the
                            // one-second wait before closing.
                            addButton.setEnabled(false);
                           new Handler().postDelayed(finishRunnable, 1000);
                    } else {
                        utils.showSnackbar(coordinatorLayout,
                                getResources().getString(R.string.unable_to_changestatus));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    utils.showSnackbar(coordinatorLayout,
                            getResources().getString(R.string.unable_to_changestatus));
                }
                break;
        }
    }

    /**
     * Returns RESULT_OK with an empty Intent. The slide transition is set after finish(), which is
     * when the closing animation is picked.
     */
    public void closeWithResult() {
        Intent data = new Intent();
        this.setResult(RESULT_OK, data);
        this.finish();
        overridePendingTransition(R.animator.slide_in_right, R.animator.slide_out_left);
    }
}
