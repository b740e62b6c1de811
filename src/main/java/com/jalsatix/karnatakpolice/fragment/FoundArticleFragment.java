/*
 * Runs the found-article search screen: the user picks an article type from a spinner and fills up
 * to three description fields, then the search is sent as a SOAP request and its result is shown
 * on another page of the host pager. The article list comes from CatalogDao with a placeholder row
 * at the front. The chosen article and the description texts are written into the CaseDetails
 * taken from AppState, and the search click reads that object back to build the request. The host
 * activity must be a SoapRequestActivity, and the response comes back through bind. bind clears
 * the AppState section list, parses the result and switches the pager to page 1 when sections are
 * found. onCreateView must run before any listener or bind call, because it sets every field those
 * use.
 */
package com.jalsatix.karnatakpolice.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsatix.karnatakpolice.R;
import com.jalsatix.karnatakpolice.soap.SoapRequestActivity;
import com.jalsatix.karnatakpolice.adapter.ArticleAdapter;
import com.jalsatix.karnatakpolice.database.CatalogDao;
import com.jalsatix.karnatakpolice.e.Refreshable;
import com.jalsatix.karnatakpolice.e.ViewBinder;
import com.jalsatix.karnatakpolice.f.CaseDetails;
import com.jalsatix.karnatakpolice.f.Schedule;
import com.jalsatix.karnatakpolice.h.AppState;
import com.jalsatix.karnatakpolice.utils.AppUtils;
import com.jalsatix.karnatakpolice.utils.ResponseParser;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class FoundArticleFragment extends Fragment implements Refreshable, ViewBinder {

    EditText desc1Field, desc2Field, desc3Field;
    AppCompatSpinner articleSpinner;
    Button searchButton;
    CatalogDao articleLookup;
    TextView fillLostText, addDetailsText;
    TextInputLayout layout1, layout2, layout3;
    CoordinatorLayout snackbarParent;
    ViewPager resultPager;
    AppUtils appUtils;
    Typeface regularFont;
    /**
     * Taken from AppState in onCreateView. The description watchers and the spinner listener write
     * into it, and the search click reads articleId and the three Val fields from it.
     */
    CaseDetails searchCriteria;
    /**
     * Hold the labels that findIdMaster returns for the chosen article's description slots. The
     * same labels are also set as the hints of the matching input layouts.
     */
    String hint1, hint2, hint3;

    /**
     * slot selects which searchCriteria field mirrors the text on every keystroke: 0 goes
     * to itemId1Val (val1), 1 to itemId2Val (val2), 2 to itemId3Val (val3). The raw, untrimmed
     * text is stored.
     */
    private void bindDescriptionWatcher(EditText editText, final int slot) {
        // This watcher copies the text on every change, including programmatic setText calls. That
        // means clearing a field in code also resets its criteria value.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String rawValue = s.toString();
                // an empty description is stored as "#"
                switch (slot) {
                    case 0:
                        if (rawValue.isEmpty())
                            searchCriteria.setItemId1Val("#");
                        else searchCriteria.setItemId1Val(rawValue);
                        break;

                    case 1:
                        if (rawValue.isEmpty())
                            searchCriteria.setItemId2Val("#");
                        else searchCriteria.setItemId2Val(rawValue);
                        break;

                    case 2:
                        if (rawValue.isEmpty())
                            searchCriteria.setItemId3Val("#");
                        else searchCriteria.setItemId3Val(rawValue);
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        };
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * The progress indicator shown here is hidden at the start of bind. The cast fails with a
     * ClassCastException if the host activity is not a SoapRequestActivity. This fragment is
     * passed as the ViewBinder, together with the requestCode.
     */
    private void sendRequest(final String methodName, String message, HashMap<String, String> params, int requestCode) {
        appUtils.showProgress(message);
        ((SoapRequestActivity) getActivity()).sendSoapRequest(this, methodName, params, null, requestCode);
    }

    /**
     * The checks run in order and stop at the first failure, so only one snackbar appears. The
     * description check trims the text, so a field holding only spaces counts as empty here, even
     * though the watcher stored those spaces as its value.
     */
    private boolean validateInput() {
        boolean flag = true;
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            flag = false;
            appUtils.showSnackbar(snackbarParent, getResources().getString(R.string.no_internet));
        } else if (((Schedule) articleSpinner.getSelectedItem()).getArticleName()
                .equals(getResources().getString(R.string.found_article))) {
            flag = false;
            appUtils.showSnackbar(snackbarParent, getResources().getString(R.string.pls_select_found));
        } else if (desc1Field.getText().toString().trim().isEmpty() &&
                desc2Field.getText().toString().trim().isEmpty() &&
                desc3Field.getText().toString().trim().isEmpty()) {
            flag = false;
            appUtils.showSnackbar(snackbarParent, getResources().getString(R.string.pls_fill_atleast));
        }
        return flag;
    }

    @Override
    public void refresh() {
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void bind(JSONObject response, int requestCode) {
        try {
            // The list is cleared before any parsing, so results from an earlier search do not
            // survive a response that is empty or that fails.
            AppState.getInstance().getSections().clear();
            appUtils.hideProgress();
            System.out.println("object " + response);
            // Each getJSONObject throws a JSONException when its level is missing, which ends in
            // the catch below with unable_to_fetch. opt on the last key instead returns null when
            // the result key is absent.
            Object objectValue = response.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetFoundArticleListMobileResponse")
                    .opt("GetFoundArticleListMobileResult");
            // A result that is a plain String or is missing is treated as no data. Only a
            // JSONObject result goes on to the parser.
            if (objectValue instanceof String || objectValue == null) {
                AppState.getInstance().setStatusMessage(getResources().getString(R.string.no_data));
                appUtils.showSnackbar(snackbarParent, getResources().getString(R.string.no_data));
            } else {
                JSONObject jsonObject = (JSONObject) objectValue;
                ResponseParser.parse(jsonObject);
                // The list was cleared at the top, so any sections present now were added while
                // the response was being parsed.
                if (AppState.getInstance().getSections().size() > 0) {
                    // Page 1 of the activity's pager is the page that receives the results. This
                    // fragment does not render them itself.
                    resultPager.setCurrentItem(1);
                } else {
                    AppState.getInstance().setStatusMessage(getResources().getString(R.string.no_data));
                    appUtils.showSnackbar(snackbarParent, getResources().getString(R.string.no_data));
                }
            }
        } catch (Exception e) {
            // Any exception ends up here, including a failed cast of the result. The status
            // message and the snackbar both show unable_to_fetch.
            e.printStackTrace();
            AppState.getInstance().setStatusMessage(getResources().getString(R.string.unable_to_fetch));
            appUtils.showSnackbar(snackbarParent, getResources().getString(R.string.unable_to_fetch));
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.found_layout, container, false);

        appUtils = new AppUtils(getActivity());
        searchCriteria = AppState.getInstance().getCaseDetails();
        articleLookup = new CatalogDao(getActivity());
        regularFont = appUtils.getRegularTypeface();
        // The snackbar parent and the pager are looked up in the host activity's layout, not in
        // this fragment's view. The activity layout must therefore contain both ids.
        snackbarParent = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        resultPager = (ViewPager) getActivity().findViewById(R.id.pager);

        articleSpinner = (AppCompatSpinner) layout.findViewById(R.id.spinner_article);
        fillLostText = (TextView) layout.findViewById(R.id.tv_filllost);
        addDetailsText = (TextView) layout.findViewById(R.id.tv_adddetails);
        layout1 = (TextInputLayout) layout.findViewById(R.id.inputLayout1);
        layout2 = (TextInputLayout) layout.findViewById(R.id.inputLayout2);
        layout3 = (TextInputLayout) layout.findViewById(R.id.inputLayout3);
        searchButton = (Button) layout.findViewById(R.id.btn_search);

        fillLostText.setTypeface(regularFont);
        addDetailsText.setTypeface(regularFont);
        layout1.setTypeface(regularFont);
        layout2.setTypeface(regularFont);
        layout3.setTypeface(regularFont);
        searchButton.setTypeface(regularFont);

        desc1Field = (EditText) layout.findViewById(R.id.et_desc1);
        desc1Field.setTypeface(regularFont);
        // Slot numbers 0, 1 and 2 tie each field to its Val field in searchCriteria. Each one must
        // match the EditText it is bound to.
        bindDescriptionWatcher(desc1Field, 0);

        desc2Field = (EditText) layout.findViewById(R.id.et_desc2);
        desc2Field.setTypeface(regularFont);
        bindDescriptionWatcher(desc2Field, 1);

        desc3Field = (EditText) layout.findViewById(R.id.et_desc3);
        desc3Field.setTypeface(regularFont);
        bindDescriptionWatcher(desc3Field, 2);

        // The placeholder at index 0 keeps the spinner on "found_article" until the user picks;
        // validateInput rejects it by comparing getArticleName().
        List<Schedule> articles = articleLookup.getArticles();
        Schedule schedule = new Schedule();
        schedule.setArticleName(getResources().getString(R.string.found_article));
        // Insertion at index 0 requires the list returned by getArticles to be modifiable.
        articles.add(0, schedule);
        articleSpinner.setAdapter(new ArticleAdapter(getActivity(), articles));
        articleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // a selection restored on re-creation is reported before its row is laid out
                if (view == null) {
                    view = parent.getAdapter().getView(position, null, parent);
                }
                TextView titleText = (TextView) view.findViewById(R.id.tv_spn_title);
                TextView valueText = (TextView) view.findViewById(R.id.tv_spinner);
                Schedule schedule = (Schedule) parent.getItemAtPosition(position);

                // Because the watchers react to setText, clearing the three fields resets
                // itemId1Val, itemId2Val and itemId3Val to "#". This stops descriptions typed for
                // one article from being sent with another.
                desc1Field.setText("");
                desc2Field.setText("");
                desc3Field.setText("");

                String title = schedule.getArticleName();
                // Choosing the placeholder brings back the generic description hints and shows all
                // three fields. articleName and articleId in searchCriteria keep their last
                // values, and validateInput stops a search in this state anyway.
                if (title.equals(getResources().getString(R.string.found_article))) {
                    titleText.setVisibility(View.GONE);
                    valueText.setVisibility(View.VISIBLE);

                    layout1.setHint(getResources().getString(R.string.desc_1));
                    layout2.setHint(getResources().getString(R.string.desc_2));
                    layout3.setHint(getResources().getString(R.string.desc_3));
                    layout1.setVisibility(View.VISIBLE);
                    layout2.setVisibility(View.VISIBLE);
                    layout3.setVisibility(View.VISIBLE);
                } else {
                    titleText.setVisibility(View.VISIBLE);
                    valueText.setVisibility(View.VISIBLE);

                    titleText.setText(getResources().getString(R.string.found_article));
                    titleText.setTypeface(regularFont);
                    valueText.setTextColor(getResources().getColor(R.color.color_black));

                    // The article name and id are stored only when a real article is chosen. The
                    // search click sends this articleId.
                    searchCriteria.setArticleName(schedule.getArticleName());
                    searchCriteria.setArticleId(schedule.getArticleId());
                    // The string "NULL" marks an unused description slot. That slot is hidden and
                    // its criteria field set to "#". getItemId3 feeds layout3, getItemId2 feeds
                    // layout2 and getItemId1 feeds layout1.
                    if (!schedule.getItemId3().equals("NULL")) {
                        searchCriteria.setItemId3(schedule.getItemId3());
                        layout3.setVisibility(View.VISIBLE);
                        hint3 = articleLookup.findIdMaster(schedule.getItemId3()).getLabel();
                        layout3.setHint(hint3);
                    } else {
                        searchCriteria.setItemId3("#");
                        layout3.setVisibility(View.GONE);
                    }
                    if (!schedule.getItemId2().equals("NULL")) {
                        searchCriteria.setItemId2(schedule.getItemId2());
                        layout2.setVisibility(View.VISIBLE);
                        hint2 = articleLookup.findIdMaster(schedule.getItemId2()).getLabel();
                        layout2.setHint(hint2);
                    } else {
                        searchCriteria.setItemId2("#");
                        layout2.setVisibility(View.GONE);
                    }
                    if (!schedule.getItemId1().equals("NULL")) {
                        searchCriteria.setItemId1(schedule.getItemId1());
                        layout1.setVisibility(View.VISIBLE);
                        hint1 = articleLookup.findIdMaster(schedule.getItemId1()).getLabel();
                        layout1.setHint(hint1);
                    } else {
                        searchCriteria.setItemId1("#");
                        layout1.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    HashMap<String, String> params = new HashMap<>();
                    // Example: an article whose only slot is item 1, with "black" typed into the
                    // first field, is sent with val1 "black" and with val2 and val3 both "#". The
                    // values come from the watchers and the reset done on selection.
                    params.put("articleID", String.valueOf(searchCriteria.getArticleId()));
                    params.put("val1", searchCriteria.getItemId1Val());
                    params.put("val2", searchCriteria.getItemId2Val());
                    params.put("val3", searchCriteria.getItemId3Val());
                    String language = Locale.getDefault().getLanguage();
                    // A default locale language of "kn" sends langID 2. Any other language sends
                    // 1.
                    if (language != null && language.equals("kn"))
                        params.put("langID", "2");
                    else params.put("langID", "1");

                    sendRequest("http://tempuri.org/GetFoundArticleListMobile", getResources().getString(R.string.searching_report),
                            params, 0);
                    // The button is disabled only after validation passes and the request has been
                    // handed off.
                    AppUtils.disableButton(getActivity(), searchButton);
                }
            }
        });
        return layout;
    }
}
