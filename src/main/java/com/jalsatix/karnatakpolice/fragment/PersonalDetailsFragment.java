/*
 * First page of a multi-page report form, collecting the complainant's name, parentage, address,
 * state, city, district, pincode, mobile and email into the Report held by AppState. bindWatcher
 * gives every EditText a watcher that copies each change into the matching Report setter, and the
 * two spinners store their selections the same way, so there is no separate save step. The state
 * list comes from CatalogDao with a prompt entry inserted at the front, and choosing a state
 * rewrites the city and district fields. The Next button runs validateForm and only then moves the
 * host activity's pager to page 1.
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
import com.jalsatix.karnatakpolice.adapter.DistrictAdapter;
import com.jalsatix.karnatakpolice.adapter.RelationAdapter;
import com.jalsatix.karnatakpolice.database.CatalogDao;
import com.jalsatix.karnatakpolice.f.Physical;
import com.jalsatix.karnatakpolice.f.Report;
import com.jalsatix.karnatakpolice.h.AppState;
import com.jalsatix.karnatakpolice.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonalDetailsFragment extends Fragment {

    EditText nameField, parentField, addressField, cityField, pincodeField, emailField, districtField, mobileField;
    AppUtils helper;
    /**
     * The Report fetched from AppState in onCreateView; every watcher and spinner listener writes
     * into this same object.
     */
    Report person;
    TextInputLayout nameLayout, parentLayout, addressLayout, cityLayout, pincodeLayout, emailLayout, districtLayout, mobileLayout;
    ViewPager pager;
    Typeface typeface;
    Button nextButton;
    CoordinatorLayout coordinatorLayout;
    AppCompatSpinner relationSpinner;
    AppCompatSpinner stateSpinner;
    List<String> relationOptions;
    List<Physical> states;
    CatalogDao catalogDao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_details, container, false);
        helper = new AppUtils(getActivity());
        typeface = helper.getBoldTypeface();
        nameLayout = (TextInputLayout) view.findViewById(R.id.ti_name);
        nameLayout.setTypeface(typeface);
        parentLayout = (TextInputLayout) view.findViewById(R.id.ti_parent);
        parentLayout.setTypeface(typeface);
        addressLayout = (TextInputLayout) view.findViewById(R.id.ti_address);
        addressLayout.setTypeface(typeface);
        cityLayout = (TextInputLayout) view.findViewById(R.id.ti_city);
        cityLayout.setTypeface(typeface);
        districtLayout = (TextInputLayout) view.findViewById(R.id.ti_district);
        districtLayout.setTypeface(typeface);
        pincodeLayout = (TextInputLayout) view.findViewById(R.id.ti_pincode);
        pincodeLayout.setTypeface(typeface);
        mobileLayout = (TextInputLayout) view.findViewById(R.id.ti_mobile);
        mobileLayout.setTypeface(typeface);
        emailLayout = (TextInputLayout) view.findViewById(R.id.ti_email);
        emailLayout.setTypeface(typeface);


        person = AppState.getInstance().getReport();
        catalogDao = new CatalogDao(getActivity());
        // The pager and coordinator come from the host activity's layout, so the host must provide
        // R.id.pager and R.id.coordinatorLayout.
        pager = (ViewPager) getActivity().findViewById(R.id.pager);
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        nameField = (EditText) view.findViewById(R.id.et_name);
        nameField.setTypeface(typeface);
        // The index picks the Report setter in bindWatcher: 0 name→setName, 1 parent→setParentageName,
        // 2 address→setAddress, 3 city→setCity, 4 district→setDistrict, 5 pincode→setPincode, 6
        // mobile→setMobileNo, 7 email→setEmailId. The indexes, the switch and validateForm's
        // messages must change together.
        bindWatcher(nameField, 0);
        parentField = (EditText) view.findViewById(R.id.et_parent);
        parentField.setTypeface(typeface);
        bindWatcher(parentField, 1);
        addressField = (EditText) view.findViewById(R.id.et_address);
        addressField.setTypeface(typeface);
        bindWatcher(addressField, 2);
        cityField = (EditText) view.findViewById(R.id.et_city);
        cityField.setTypeface(typeface);
        bindWatcher(cityField, 3);
        districtField = (EditText) view.findViewById(R.id.et_district);
        districtField.setTypeface(typeface);
        bindWatcher(districtField, 4);
        pincodeField = (EditText) view.findViewById(R.id.et_pincode);
        pincodeField.setTypeface(typeface);
        bindWatcher(pincodeField, 5);
        mobileField = (EditText) view.findViewById(R.id.et_mobile);
        mobileField.setTypeface(typeface);
        bindWatcher(mobileField, 6);
        emailField = (EditText) view.findViewById(R.id.et_email);
        emailField.setTypeface(typeface);
        bindWatcher(emailField, 7);
        nextButton = (Button) view.findViewById(R.id.btn_next);
        nextButton.setTypeface(typeface);

        relationSpinner = (AppCompatSpinner) view.findViewById(R.id.spinner);
        stateSpinner = (AppCompatSpinner) view.findViewById(R.id.spinner_district);
        relationOptions = new ArrayList<>();
        // Relation choices in display order; the chosen string itself, not its position, is stored
        // through setSign.
        relationOptions.add(getResources().getString(R.string.son_of));
        relationOptions.add(getResources().getString(R.string.wife_of));
        relationOptions.add(getResources().getString(R.string.daughter_of));

        relationSpinner.setAdapter(new RelationAdapter(getActivity(), relationOptions));
        // The prompt entry goes in at index 0, shifting every catalog state down by one; its name
        // equals R.string.state, which is how the listener and validateForm recognise it.
        states = catalogDao.getStates();
        Physical state = new Physical();
        state.setName(getResources().getString(R.string.state));
        states.add(0, state);
        stateSpinner.setAdapter(new DistrictAdapter(getActivity(), states));
        // After the shift, position 12 holds the catalog's entry at index 11, so this assumes the
        // catalog returns at least 12 states.
        stateSpinner.setSelection(12);

        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // a selection restored on re-creation is reported before its row is laid out
                if (view == null) {
                    // getView builds the row from the adapter, so both TextView lookups below
                    // still find their views.
                    view = adapterView.getAdapter().getView(pos, null, adapterView);
                }
                TextView customSpinner = (TextView) view.findViewById(R.id.tv_spn_title);
                TextView textSpinner = (TextView) view.findViewById(R.id.tv_spinner);
                Physical item = (Physical) adapterView.getItemAtPosition(pos);
                // The prompt is recognised by name alone, so any entry whose name equals
                // R.string.state takes this branch.
                if (item.getName().equals(getResources().getString(R.string.state))) {
                    customSpinner.setVisibility(View.GONE);
                    textSpinner.setVisibility(View.VISIBLE);
                    // setText fires the watchers, so clearing these fields also clears the city
                    // and district values in the Report.
                    cityField.setText("");
                    districtField.setText("");
                } else {
                    // Only position 12 fills both city and district with the bengaluru_city
                    // string; any other real state clears them, discarding what the user typed.
                    if (stateSpinner.getSelectedItemPosition() == 12) {
                        cityField.setText(getResources().getString(R.string.bengaluru_city));
                        districtField.setText(getResources().getString(R.string.bengaluru_city));

                    } else {
                        cityField.setText("");
                        districtField.setText("");
                    }
                    customSpinner.setVisibility(View.VISIBLE);
                    textSpinner.setVisibility(View.VISIBLE);
                    // Once a real state is chosen, the row shows the word for state as a label
                    // above the chosen name; the prompt row hides that label.
                    customSpinner.setText(getResources().getString(R.string.state));
                    customSpinner.setTypeface(typeface);
                    textSpinner.setTextColor(getResources().getColor(R.color.color_black));
                }
                // The prompt is stored as the state too; validateForm later rejects it by its
                // name.
                person.setState(item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        relationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                String selectedRelation = (String) adapterView.getItemAtPosition(pos);
                person.setSign(selectedRelation);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateForm()) {
                    // Page 1 is the pager's second page; the pager does not move while
                    // validateForm returns false.
                    pager.setCurrentItem(1);
                }
            }
        });
        return view;
    }

    private boolean validateForm() {
        boolean valid = false;
        // Checks run in a fixed order and stop at the first failure, so each tap shows one
        // snackbar at most; e.g. an empty address and an empty city show only the address message.
        // Name, parentage and address use isEmpty without trim, so text made only of spaces passes
        // them, while the later text checks trim first.
        if (person.getName().isEmpty()) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_enter_name));
        } else if (person.getParentageName().isEmpty()) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_parent_name));
        } else if (person.getAddress().isEmpty()) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_enter_address));
        } else if (person.getState().getName().equals(getResources().getString(R.string.state))) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_select_state));
        } else if (person.getCity().trim().isEmpty()) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_enter_city));
        } else if (person.getDistrict().trim().isEmpty()) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_enter_district));
        } else if (person.getPincode().trim().isEmpty()) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_enter_pincode));
        } else if (person.getMobileNo().trim().isEmpty()) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_enter_mobilenum));
        } else if (person.getMobileNo().length() < 10) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_valid_mobilenum));
        } else if (person.getEmailId().trim().isEmpty()) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_enter_email));
        } else if (!AppUtils.isValidEmail(person.getEmailId())) {
            helper.showSnackbar(coordinatorLayout, getResources().getString(R.string.pls_valid_email));
        } else {
            valid = true;
        }
        return valid;
    }


    /**
     * Each watcher keeps its own index and writes on every change, so the Report always holds the
     * field's latest full text, including an empty string after setText("").
     */
    private void bindWatcher(EditText ed, final int pos) {
        ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String value = charSequence.toString();
                // An index outside 0–7 matches no case, so the text is not stored anywhere.
                switch (pos) {
                    case 0:
                        person.setName(value);
                        break;
                    case 1:
                        person.setParentageName(value);
                        break;
                    case 2:
                        person.setAddress(value);
                        break;
                    case 3:
                        person.setCity(value);
                        break;
                    case 4:
                        person.setDistrict(value);
                        break;
                    case 5:
                        person.setPincode(value);
                        break;
                    case 6:
                        person.setMobileNo(value);
                        break;
                    case 7:
                        person.setEmailId(value);
                        break;
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
