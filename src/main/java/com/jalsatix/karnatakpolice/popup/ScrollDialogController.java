/*
 * Collects the details of one lost article: a category from the spinner, up to three descriptions
 * whose labels and visibility follow the category's item ids, and a brief description. Categories
 * come from CatalogDao.getArticles with a placeholder at index 0. Text watchers copy each field
 * into one shared CaseDetails as it changes, writing "#" for an empty field. The spinner listener
 * sets the article and item ids. On submit, validateDetails checks the fields, and then the
 * CaseDetails is added to AppState and the activity finishes with RESULT_OK.
 */
package com.jalsatix.karnatakpolice.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsatix.karnatakpolice.R;
import com.jalsatix.karnatakpolice.adapter.ArticleAdapter;
import com.jalsatix.karnatakpolice.database.CatalogDao;
import com.jalsatix.karnatakpolice.f.CaseDetails;
import com.jalsatix.karnatakpolice.f.Schedule;
import com.jalsatix.karnatakpolice.h.AppState;
import com.jalsatix.karnatakpolice.utils.AppUtils;

import java.util.List;

public class ScrollDialogController extends Activity {

    TextView actionBarTitle, fillLostText, addDetailsText;
    Typeface titleTypeface, bodyTypeface;
    CatalogDao database;
    EditText desc1Input, desc2Input, desc3Input, briefInput;
    TextInputLayout desc1Layout, desc2Layout, desc3Layout, briefLayout;
    Button submitButton;
    AppCompatSpinner articleSpinner;
    CoordinatorLayout coordinatorLayout;
    /**
     * The one record this screen fills. The watchers and the spinner listener write to it, and the
     * submit handler hands it to AppState.
     */
    CaseDetails details;
    AppUtils utils;
    /**
     * Labels looked up by item id for the visible description fields, and reused in the "please
     * enter" messages. A hint is read only while its field is shown for a real category, and it is
     * set whenever that happens.
     */
    String desc1Hint, desc2Hint, desc3Hint;

    /**
     * The code picks the target: 0 itemId1Val, 1 itemId2Val, 2 itemId3Val, 3 articleDescription;
     * other codes are ignored. So desc1, desc2, desc3 and brief land in those four.
     */
    private void addTextWatcher(EditText editText, final int code) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the listener's setText(""). Typing "abc" stores
                // "abc"; deleting it all stores "#".
                String value = s.toString();
                switch (code) {
                    case 0:
                        if (value.isEmpty()) {
                            details.setItemId1Val("#");
                        } else {
                            details.setItemId1Val(value);
                        }
                        break;

                    case 1:
                        if (value.isEmpty()) {
                            details.setItemId2Val("#");
                        } else {
                            details.setItemId2Val(value);
                        }
                        break;

                    case 2:
                        if (value.isEmpty()) {
                            details.setItemId3Val("#");
                        } else {
                            details.setItemId3Val(value);
                        }
                        break;

                    case 3:
                        if (value.isEmpty()) {
                            details.setArticleDescription("#");
                        } else {
                            details.setArticleDescription(value);
                        }
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_more_layout);

        utils = new AppUtils(this);
        // Created before the watchers are attached, because every text change, even the listener's
        // resets, writes into it.
        details = new CaseDetails();
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        database = new CatalogDao(this);
        titleTypeface = utils.getTitleTypeface();
        bodyTypeface = utils.getBodyTypeface();
        actionBarTitle = (TextView) findViewById(R.id.tv_actionbar);

        fillLostText = (TextView) findViewById(R.id.tv_filllost);
        addDetailsText = (TextView) findViewById(R.id.tv_adddetails);

        fillLostText.setTypeface(bodyTypeface);
        addDetailsText.setTypeface(bodyTypeface);
        actionBarTitle.setTypeface(titleTypeface);

        actionBarTitle.setText(getResources().getString(R.string.add_details));
        submitButton = (Button) findViewById(R.id.btn_add);
        submitButton.setTypeface(bodyTypeface);
        articleSpinner = (AppCompatSpinner) findViewById(R.id.spinner_article);

        briefLayout = (TextInputLayout) findViewById(R.id.ti_brief);
        desc1Layout = (TextInputLayout) findViewById(R.id.inputLayout1);
        desc2Layout = (TextInputLayout) findViewById(R.id.inputLayout2);
        desc3Layout = (TextInputLayout) findViewById(R.id.inputLayout3);

        desc1Layout.setTypeface(bodyTypeface);
        desc2Layout.setTypeface(bodyTypeface);
        desc3Layout.setTypeface(bodyTypeface);
        briefLayout.setTypeface(bodyTypeface);

        desc1Input = (EditText) findViewById(R.id.et_desc1);
        desc1Input.setTypeface(bodyTypeface);
        // Codes 0 to 2 send the description fields to itemId1Val to itemId3Val, and code 3 sends
        // the brief to articleDescription.
        addTextWatcher(desc1Input, 0);
        desc2Input = (EditText) findViewById(R.id.et_desc2);
        desc2Input.setTypeface(bodyTypeface);
        addTextWatcher(desc2Input, 1);
        desc3Input = (EditText) findViewById(R.id.et_desc3);
        desc3Input.setTypeface(bodyTypeface);
        addTextWatcher(desc3Input, 2);

        briefInput = (EditText) findViewById(R.id.et_brief);
        briefInput.setTypeface(bodyTypeface);
        addTextWatcher(briefInput, 3);

        // A placeholder with the lost_article text goes to index 0. Both the listener and
        // validateDetails detect "nothing chosen" by comparing the article name with that text.
        List<Schedule> articles = database.getArticles();
        Schedule sch = new Schedule();
        sch.setArticleName(getResources().getString(R.string.lost_article));
        // Inserts into the list returned by getArticles, so the adapter's position 0 is the
        // placeholder.
        articles.add(0, sch);
        articleSpinner.setAdapter(new ArticleAdapter(this, articles));

        articleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // a selection restored on re-creation is reported before its row is laid out
                if (view == null) {
                    view = parent.getAdapter().getView(position, null, parent);
                }
                TextView title = (TextView) view.findViewById(R.id.tv_spn_title);
                TextView venue = (TextView) view.findViewById(R.id.tv_spinner);

                Schedule schedule = (Schedule) parent.getItemAtPosition(position);
                // For the placeholder, all three fields are shown with the generic desc_1 to
                // desc_3 hints. The article name and id already in details are left as they were.
                if (schedule.getArticleName().equals(getResources().getString(R.string.lost_article))) {
                    title.setVisibility(View.GONE);
                    venue.setVisibility(View.VISIBLE);

                    desc1Layout.setHint(getResources().getString(R.string.desc_1));
                    desc2Layout.setHint(getResources().getString(R.string.desc_2));
                    desc3Layout.setHint(getResources().getString(R.string.desc_3));

                    desc1Layout.setVisibility(View.VISIBLE);
                    desc2Layout.setVisibility(View.VISIBLE);
                    desc3Layout.setVisibility(View.VISIBLE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    venue.setVisibility(View.VISIBLE);
                    title.setText(getResources().getString(R.string.lost_article));
                    title.setTypeface(bodyTypeface);
                    venue.setTextColor(getResources().getColor(R.color.color_black));
                    details.setArticleName(schedule.getArticleName());
                    details.setArticleId(schedule.getArticleId());

                    // "NULL" marks a description field the category does not use
                    if (!schedule.getItemId3().equals("NULL")) {
                        // Stores the category's item id, shows the field and labels it with the
                        // label from findIdMaster.
                        details.setItemId3(schedule.getItemId3());
                        desc3Layout.setVisibility(View.VISIBLE);
                        desc3Hint = database.findIdMaster(schedule.getItemId3()).getLabel();
                        desc3Layout.setHint(desc3Hint);
                    } else {
                        // An unused field gets item id "#" and is hidden. Clearing its text fires
                        // the watcher, which stores "#" as its value. So a category whose itemId3
                        // is "NULL" ends with itemId3 and itemId3Val both "#".
                        details.setItemId3("#");
                        desc3Layout.setVisibility(View.GONE);
                        desc3Input.setText("");
                    }

                    if (!schedule.getItemId2().equals("NULL")) {
                        details.setItemId2(schedule.getItemId2());
                        desc2Layout.setVisibility(View.VISIBLE);
                        desc2Hint = database.findIdMaster(schedule.getItemId2()).getLabel();
                        desc2Layout.setHint(desc2Hint);
                    } else {
                        details.setItemId2("#");
                        desc2Layout.setVisibility(View.GONE);
                        desc2Input.setText("");
                    }

                    if (!schedule.getItemId1().equals("NULL")) {
                        details.setItemId1(schedule.getItemId1());
                        desc1Layout.setVisibility(View.VISIBLE);
                        desc1Hint = database.findIdMaster(schedule.getItemId1()).getLabel();
                        desc1Layout.setHint(desc1Hint);
                    } else {
                        details.setItemId1("#");
                        desc1Layout.setVisibility(View.GONE);
                        desc1Input.setText("");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateDetails()) {
                    // Only reached after validation. The same details object is handed over and
                    // the activity then finishes.
                    AppState.getInstance().addCaseDetails(details);
                    closeWithResult();
                }
            }
        });
    }

    /**
     * Checks run in this order: a real category, then each shown description, then the brief. The
     * first failure shows an error snackbar and returns false. isShown() is true only while the
     * layout and its ancestors are visible, so a field hidden for its category is skipped. The
     * message is pls_enter followed by the field's label, for example pls_enter then desc1Hint.
     */
    private boolean validateDetails() {
        boolean passed = false;

        // Article Category
        Schedule sch = (Schedule) articleSpinner.getSelectedItem();
        if (sch.getArticleName().equals(getResources().getString(R.string.lost_article))) {
            passed = false;
            utils.showErrorSnackbar(coordinatorLayout,
                    getResources().getString(R.string.pls_select_lost));
        } else {
            // 1st Description
            if (desc1Layout.isShown() && desc1Input.getText().toString().trim().isEmpty()) {
                passed = false;
                utils.showErrorSnackbar(coordinatorLayout,
                        getResources().getString(R.string.pls_enter) + desc1Hint);
            } else {
                // 2nd Description
                if (desc2Layout.isShown() && desc2Input.getText().toString().trim().isEmpty()) {
                    passed = false;
                    utils.showErrorSnackbar(coordinatorLayout,
                            getResources().getString(R.string.pls_enter) + desc2Hint);
                } else {
                    // 3rd Description
                    if (desc3Layout.isShown() && desc3Input.getText().toString().trim().isEmpty()) {
                        passed = false;
                        utils.showErrorSnackbar(coordinatorLayout,
                                getResources().getString(R.string.pls_enter) + desc3Hint);
                    } else {
                        // The brief is required for every category, and whitespace alone counts as
                        // empty.
                        if (!briefInput.getText().toString().trim().isEmpty()) {
                            passed = true;
                        } else {
                            passed = false;
                            utils.showErrorSnackbar(coordinatorLayout,
                                    getResources().getString(R.string.pls_enter_brief));
                        }
                    }
                }
            }
        }
        return passed;
    }

    /**
     * Returns RESULT_OK with an empty Intent. The details travel through AppState, not through the
     * Intent.
     */
    public void closeWithResult() {
        Intent data = new Intent();
        this.setResult(RESULT_OK, data);
        this.finish();
    }
}
