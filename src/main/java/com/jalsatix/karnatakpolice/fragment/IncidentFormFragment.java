/*
 * Collects the first part of an incident report and writes each value straight into the Incident
 * object that AppState returns: place of occurrence, police station with its division and
 * subdivision, a date and time range, and brief details. onCreateView fills in today's date and
 * the current time, installs a spinner holding only a hint row, and wires the pickers, text
 * watchers and Next button. refresh asks the host SoapRequestActivity for the station list, and
 * bind turns the SOAP response into spinner rows through policeStations and populateSpinner.
 * Choosing a row fills the division fields and the model; Next runs validateForm and, only if it
 * passes, moves the activity's ViewPager to index 2.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsatix.karnatakpolice.R;
import com.jalsatix.karnatakpolice.database.CatalogDao;
import com.jalsatix.karnatakpolice.e.Refreshable;
import com.jalsatix.karnatakpolice.e.ViewBinder;
import com.jalsatix.karnatakpolice.adapter.PoliceStationAdapter;
import com.jalsatix.karnatakpolice.f.Complainant;
import com.jalsatix.karnatakpolice.f.Incident;
import com.jalsatix.karnatakpolice.f.Login;
import com.jalsatix.karnatakpolice.f.Officer;
import com.jalsatix.karnatakpolice.f.Profile;
import com.jalsatix.karnatakpolice.h.AppState;
import com.jalsatix.karnatakpolice.soap.SoapRequestActivity;
import com.jalsatix.karnatakpolice.utils.AppUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Refreshable supplies refresh(), which starts the station fetch, and ViewBinder supplies bind(),
 * which receives the response; both act on policeStations.
 */
public class IncidentFormFragment extends Fragment implements
        Refreshable, ViewBinder {

    TextInputLayout divisionLayout;
    TextInputLayout subdivisionLayout;
    TextInputLayout placeOccLayout;
    TextInputLayout fromDateLayout;
    TextInputLayout toDateLayout;
    TextInputLayout fromTimeLayout;
    TextInputLayout toTimeLayout;
    TextInputLayout briefLayout;
    ViewPager viewPager;
    EditText fromDateEdit;
    EditText toDateEdit;
    EditText fromTimeEdit;
    EditText toTimeEdit;
    EditText nameEdit;
    EditText briefEdit;
    EditText subdivisionEdit;
    EditText divisionEdit;
    Button nextButton;
    Typeface typeface;
    CoordinatorLayout coordinatorLayout;
    /**
     * Watchers, pickers and the spinner listener all write into this object, and validateForm
     * reads only from it, never from the views.
     */
    Incident formModel;
    AppCompatSpinner policeStationSpinner;

    /**
     * Backing list of the spinner adapter. After populateSpinner runs, index 0 holds the hint row,
     * and sendRequest reads a size of exactly 1 as nothing loaded yet.
     */
    private List<Profile> policeStations = new ArrayList<>();

    CatalogDao dbHelper;
    AppUtils appUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.artical_details, container,
                false);
        // appUtils supplies the typeface, snackbars and progress indicator used across this class.
        appUtils=new AppUtils(getActivity());
        dbHelper=new CatalogDao(getActivity());

        typeface = appUtils.getRegularTypeface();
        divisionLayout = (TextInputLayout) view.findViewById(R.id.ti_division);
        subdivisionLayout = (TextInputLayout) view.findViewById(R.id.ti_subdivision);
        placeOccLayout = (TextInputLayout) view.findViewById(R.id.ti_placeocc);
        fromDateLayout = (TextInputLayout) view.findViewById(R.id.ti_frmdate);
        toDateLayout = (TextInputLayout) view.findViewById(R.id.ti_todate);
        fromTimeLayout = (TextInputLayout) view.findViewById(R.id.ti_fromtime);
        toTimeLayout = (TextInputLayout) view.findViewById(R.id.ti_totime);
        briefLayout = (TextInputLayout) view.findViewById(R.id.ti_brief);

        placeOccLayout.setTypeface(typeface);
        fromDateLayout.setTypeface(typeface);
        toDateLayout.setTypeface(typeface);
        fromTimeLayout.setTypeface(typeface);
        toTimeLayout.setTypeface(typeface);
        briefLayout.setTypeface(typeface);
        divisionLayout.setTypeface(typeface);
        subdivisionLayout.setTypeface(typeface);

        // Fetched once per view creation; the defaults and listeners below write into this object.
        formModel = AppState.getInstance().getIncident();

        // The pager and the snackbar container belong to the host activity, so they are found on
        // it and not on the inflated layout.
        viewPager = (ViewPager) getActivity().findViewById(R.id.pager);
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        policeStationSpinner = (AppCompatSpinner) view.findViewById(R.id.spinner_ps);
        nextButton = (Button) view.findViewById(R.id.btn_next);
        nextButton.setTypeface(typeface);
        nameEdit = (EditText) view.findViewById(R.id.et_name);
        nameEdit.setTypeface(typeface);
        bindTextWatcher(nameEdit, 0);
        briefEdit = (EditText) view.findViewById(R.id.et_brief);
        briefEdit.setTypeface(typeface);
        bindTextWatcher(briefEdit, 1);
        fromDateEdit = (EditText) view.findViewById(R.id.et_frmdate);
        fromDateEdit.setTypeface(typeface);
        toDateEdit = (EditText) view.findViewById(R.id.et_todate);
        toDateEdit.setTypeface(typeface);
        fromTimeEdit = (EditText) view.findViewById(R.id.et_fromtime);
        fromTimeEdit.setTypeface(typeface);
        toTimeEdit = (EditText) view.findViewById(R.id.et_totime);
        toTimeEdit.setTypeface(typeface);
        subdivisionEdit = (EditText) view.findViewById(R.id.et_subdivision);
        subdivisionEdit.setTypeface(typeface);
        divisionEdit = (EditText) view.findViewById(R.id.et_division);
        divisionEdit.setTypeface(typeface);

        // Default values come from the current clock. Calendar.MONTH counts from 0, so 1 is added;
        // MONTH 2 gives mth 3, which is padded to "03".
        Calendar calendar = Calendar.getInstance();
        String month;
        int mth = calendar.get(Calendar.MONTH) + 1;
        if (mth < 10) {
            month = "0" + mth;
        } else {
            month = String.valueOf(mth);
        }

        String strHours;
        String strMinutes;
        // HOUR_OF_DAY runs 0–23; at 9:05 this gives strHours "09" and strMinutes "05", shown as
        // "09:05".
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        if (hours < 10) {
            strHours = "0" + hours;
        } else {
            strHours = String.valueOf(hours);
        }
        if (minutes < 10) {
            strMinutes = "0" + minutes;
        } else {
            strMinutes = String.valueOf(minutes);
        }
        // Both dates start as today and are copied into the model, so the date checks in
        // validateForm pass even if no picker is opened.
        fromDateEdit.setText(calendar.get(Calendar.DAY_OF_MONTH) + "/" + month + "/"
                + calendar.get(Calendar.YEAR));
        formModel.setFromDate(fromDateEdit.getText().toString().trim());
        toDateEdit.setText(calendar.get(Calendar.DAY_OF_MONTH) + "/" + month + "/"
                + calendar.get(Calendar.YEAR));
        formModel.setToDate(toDateEdit.getText().toString().trim());
        fromTimeEdit.setText(strHours + ":" + strMinutes);
        formModel.setFromTime(fromTimeEdit.getText().toString().trim());
        toTimeEdit.setText(strHours + ":" + strMinutes);
        formModel.setToTime(fromTimeEdit.getText().toString().trim());

        //add the hint entry and attach the spinner adapter
        populateSpinner();

        // Every selection, the hint row included, rewrites the division, subdivision and police
        // station of formModel, so the model follows the current spinner row.
        policeStationSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view,
                                               int position, long id) {
                        // a selection restored on re-creation is reported before its row is laid out
                        if (view == null) {
                            view = adapterView.getAdapter().getView(position, null, adapterView);
                        }
                        Profile police = (Profile) adapterView.getItemAtPosition(position);
                        // Both labels come from the selected row's view. For the hint row the
                        // floating label is hidden; for any other row it shows the police_station
                        // text above the station name in black.
                        TextView spinnerHint = (TextView) view.findViewById(R.id.tv_spn_title);
                        TextView spinnerTitle = (TextView) view.findViewById(R.id.tv_spinner);
                        if (police.getPoliceStationName().equalsIgnoreCase
                                (getResources().getString(R.string.police_station))) {
                            spinnerHint.setVisibility(View.GONE);
                            spinnerTitle.setVisibility(View.VISIBLE);
                        } else {
                            spinnerHint.setVisibility(View.VISIBLE);
                            spinnerTitle.setVisibility(View.VISIBLE);
                            spinnerHint.setText(getResources()
                                    .getString(R.string.police_station));
                            spinnerHint.setTypeface(typeface);
                            spinnerTitle.setTextColor
                                    (getResources().getColor(R.color.color_black));

                        }

                        // Rows with an empty id, such as the hint row, clear these fields; the
                        // dont_know row built in bind has non-empty ids, so its text is shown.
                        if (!TextUtils.isEmpty(police.getSubdivisionId())) {
                            subdivisionEdit.setText(police.getSubdivisionName());
                        } else {
                            subdivisionEdit.setText("");
                        }
                        if (!TextUtils.isEmpty(police.getDivisionId())) {
                            divisionEdit.setText(police.getDivisionName());
                        } else {
                            divisionEdit.setText("");
                        }

                        // Division, subdivision and station are stored as Login, Complainant and
                        // Officer objects holding id and name. For the hint row the names equal
                        // the division, subdivision and police_station strings, which validateForm
                        // rejects.
                        Login station = new Login();
                        station.setId(police.getDivisionId());
                        station.setName(police.getDivisionName());

                        Complainant complainant = new Complainant();
                        complainant.setId(police.getSubdivisionId());
                        complainant.setName(police.getSubdivisionName());

                        Officer policeStation = new Officer();
                        policeStation.setId(police.getPoliceStationId());
                        policeStation.setName(police.getPoliceStationName());

                        formModel.setPoliceStation(policeStation);
                        formModel.setSubdivision(complainant);
                        formModel.setDivision(station);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

        fromDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(true);
            }
        });

        // The to-date picker parses fromDateEdit to set its minimum day, so it only opens once
        // that field has text.
        toDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromDateEdit.getText().toString().trim().isEmpty()) {
                    appUtils.showSnackbar(coordinatorLayout,
                            getResources().getString(R.string.select_fromdate));
                } else {
                    showDatePicker(false);
                }
            }
        });

        fromTimeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(true);
            }
        });

        // Follows the same order as the dates: a to-time is only picked once a from-time is
        // present.
        toTimeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromTimeEdit.getText().toString().trim().isEmpty()) {
                    appUtils.showSnackbar(coordinatorLayout,
                            getResources().getString(R.string.select_fromtime));
                } else {
                    showTimePicker(false);
                }

            }
        });

        // Advances only when validateForm passes; on failure the snackbar it showed is the only
        // feedback.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateForm()) {
                    viewPager.setCurrentItem(2);
                }
            }
        });

        return view;
    }

    /**
     * Copies the text into formModel on every change, so the model never lags behind the field.
     * type 0 goes to place of occurrence (bound to nameEdit), type 1 goes to brief details, and
     * any other value is ignored.
     */
    private void bindTextWatcher(EditText edit, final int type) {
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                          int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String value = charSequence.toString();
                switch (type) {
                    case 0:
                        formModel.setPlaceOfOccurrence(value);
                        break;
                    case 1:
                        formModel.setBriefDetails(value);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });
    }

    /**
     * Shows the progress message and passes this fragment, the parameters and callBackCode to the
     * host activity's request call; the host must be a SoapRequestActivity or the cast throws a
     * ClassCastException.
     */
    private void sendRequest(String url, String progressMessage,
                             HashMap<String, String> params, int callBackCode) {
        // only fetch while the list holds just the hint entry
        if (policeStations.size() == 1) {
            appUtils.showProgress(progressMessage);
            ((SoapRequestActivity) getActivity()).sendSoapRequest
                    (this, url, params, null, callBackCode);
        } else {
            System.out.println("I am in empty list.");
        }
    }

    /**
     * One dialog serves both date fields; isFromDate decides which EditText and model field get
     * the result. Days after today can't be picked, and for the to-date the earliest day allowed
     * is the from-date.
     */
    private void showDatePicker(final boolean isFromDate) {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year,
                                            int monthOfYear, int dayOfMonth) {
                        String month, days;
                        // monthOfYear counts from 0 like Calendar, and month and day are padded to
                        // two digits: monthOfYear 2 and dayOfMonth 7 give "07/03/" followed by the
                        // year.
                        if ((monthOfYear + 1) < 10) {
                            month = "0" + (monthOfYear + 1);
                        } else {
                            month = "" + (monthOfYear + 1);
                        }
                        if (dayOfMonth < 10) {
                            days = "0" + dayOfMonth;
                        } else {
                            days = "" + dayOfMonth;
                        }
                        if (isFromDate) {
                            fromDateEdit.setText(days + "/" + month + "/" + year);
                            formModel.setFromDate(fromDateEdit.getText().toString().trim());
                        } else {
                            toDateEdit.setText(days + "/" + month + "/" + year);
                            formModel.setToDate(toDateEdit.getText().toString().trim());
                        }
                    }
                }, now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));
        dpd.setMaxDate(now);
        dpd.setThemeDark(false);
        if (!isFromDate) {
            // The from-date text is read as day/month/year, so split yields [day, month, year];
            // day 7 and month 3 set cal to month index 2, because Calendar months start at 0.
            String[] d = fromDateEdit.getText().toString().trim().split("/");
            int year = Integer.valueOf(d[2]);
            int month = Integer.valueOf(d[1]);
            int day = Integer.valueOf(d[0]);
            Calendar cal = Calendar.getInstance();
            cal.set(year, month - 1, day);
            dpd.setMinDate(cal);
        }
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Works like showDatePicker but for times, with no minimum or maximum. The dialog opens on the
     * current time, the true flag selects 24-hour mode, and dismissOnPause(false) keeps it open
     * while the activity is paused.
     */
    private void showTimePicker(final boolean isFromTime) {
        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int hourOfDay,
                                            int minute, int second) {
                        String hour, minutes;
                        // Pads both parts to two digits: hourOfDay 7 and minute 3 give "07:03".
                        if (hourOfDay < 10) {
                            hour = "0" + hourOfDay;
                        } else {
                            hour = "" + hourOfDay;
                        }
                        if (minute < 10) {
                            minutes = "0" + minute;
                        } else {
                            minutes = "" + minute;
                        }
                        if (isFromTime) {
                            fromTimeEdit.setText(hour + ":" + minutes);
                            formModel.setFromTime(fromTimeEdit.getText().toString().trim());
                        } else {
                            toTimeEdit.setText(hour + ":" + minutes);
                            formModel.setToTime(toTimeEdit.getText().toString().trim());
                        }
                    }
                }, now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE), true);
        tpd.dismissOnPause(false);
        tpd.setThemeDark(false);
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    /**
     * Checks formModel in a fixed order and stops at the first failure, showing a single snackbar
     * for it; the result is true only when all nine checks pass. The three location checks compare
     * names with the hint strings, so a hint-row selection fails at the police station check.
     */
    private boolean validateForm() {
        boolean value = false;
        if (formModel.getPlaceOfOccurrence().trim().isEmpty()) {
            appUtils.showSnackbar(coordinatorLayout,
                    getResources().getString(R.string.pls_enter_occurence));
        } else if (formModel.getPoliceStation().getName().equals(getResources()
                .getString(R.string.police_station))) {
            appUtils.showSnackbar(coordinatorLayout,
                    getResources().getString(R.string.pls_select_ps));
        } else if (formModel.getSubdivision().getName().equals(getResources()
                .getString(R.string.subdivision))) {
            appUtils.showSnackbar(coordinatorLayout,
                    getResources().getString(R.string.pls_sub_divison));
        } else if (formModel.getDivision().getName().equals(
                getResources().getString(R.string.division))) {
            appUtils.showSnackbar(coordinatorLayout,
                    getResources().getString(R.string.pls_select_divison));
        } else if (formModel.getFromDate().trim().isEmpty()) {
            appUtils.showSnackbar(coordinatorLayout,
                    getResources().getString(R.string.pls_select_fromdate));
        } else if (formModel.getToDate().trim().isEmpty()) {
            appUtils.showSnackbar(coordinatorLayout,
                    getResources().getString(R.string.pls_select_todate));
        } else if (formModel.getFromTime().trim().isEmpty()) {
            appUtils.showSnackbar(coordinatorLayout,
                    getResources().getString(R.string.pls_select_fromtime));
        } else if (formModel.getToTime().trim().isEmpty()) {
            appUtils.showSnackbar(coordinatorLayout,
                    getResources().getString(R.string.pls_select_totime));
        } else if (formModel.getBriefDetails().trim().isEmpty()) {
            appUtils.showSnackbar(coordinatorLayout,
                    getResources().getString(R.string.pls_brief_details));
        } else {
            value = true;
        }
        return value;
    }

    /**
     * Inserts the hint row at index 0 and attaches a new PoliceStationAdapter over the same list.
     * The hint's ids are empty, which makes onItemSelected clear the division fields, and its
     * names are the strings validateForm rejects. Each call adds one more row at index 0.
     */
    private void populateSpinner() {

        Profile policeStation = new Profile();
        policeStation.setDivisionName
                (getResources().getString(R.string.division));
        policeStation.setDivisionId("");
        policeStation.setSubdivisionName
                (getResources().getString(R.string.subdivision));
        policeStation.setSubdivisionId("");
        policeStation.setPoliceStationName(getResources()
                .getString(R.string.police_station));
        policeStation.setPoliceStationId("");
        policeStations.add(0, policeStation);

        policeStationSpinner.setAdapter
                (new PoliceStationAdapter(getActivity(), policeStations));
    }

    /**
     * Sends the device language as langID: 2 when the default locale's language is "kn", otherwise
     * 1. Code 0 is the only callback code used, and bind does not branch on it.
     */
    @Override
    public void refresh() {
        HashMap<String, String> parameters = new HashMap<>();
        String languageToLoad = Locale.getDefault().getLanguage();
        int value=1;
        if (languageToLoad != null && languageToLoad.equals("kn")) {
            value=2;
        }
        parameters.put("langID", ""+value);
        sendRequest("http://tempuri.org/getPSForMobile",
                "Getting Police station List...", parameters, 0);
    }

    /**
     * Rebuilds the station list from the response. Any failure while parsing is caught and
     * printed, and the spinner goes back to the hint alone, so the next refresh fetches again.
     */
    @Override
    public void bind(JSONObject soapResponse, int callBackCode) {
        try {
            System.out.println("Response is " + soapResponse);

            // Cleared first so the response replaces earlier rows instead of adding to them.
            policeStations.clear();
            // Hidden before parsing, so a malformed response still removes the progress indicator.
            appUtils.hideProgress();

            // opt returns null when PoliceStationList is missing; the null then fails at
            // jsonArray.length() and the catch block takes over.
            Object obj = soapResponse.getJSONObject("soap:Envelope")
                    .getJSONObject("soap:Body")
                    .getJSONObject("getPSForMobileResponse")
                    .getJSONObject("getPSForMobileResult").opt("PoliceStationList");

            JSONArray jsonArray;
            // A PoliceStationList that arrives as a single JSONObject is wrapped in brackets and
            // reparsed. One station and many then go through the same loop.
            if (obj instanceof JSONObject) {
                String json = "[" + obj + "]";
                jsonArray = new JSONArray(json);
            } else {
                jsonArray = (JSONArray) obj;
            }

            // Each of the six keys is read with getString, so a station missing any one of them
            // throws, and the catch drops the whole list.
            for (int i = 0; i < jsonArray.length(); i++) {
                Profile policeStation = new Profile();
                JSONObject json = jsonArray.getJSONObject(i);
                policeStation.setDivisionId(json.getString("DIVID"));
                policeStation.setDivisionName(json.getString("DIVName"));
                policeStation.setSubdivisionId(json.getString("SDIVID"));
                policeStation.setSubdivisionName(json.getString("SDIVName"));
                policeStation.setPoliceStationId(json.getString("PSID"));
                policeStation.setPoliceStationName(json.getString("PSName"));
                policeStations.add(policeStation);
            }

            // The dont_know row uses the same text as id and name. Because its ids are non-empty,
            // choosing it fills the division fields with that text, and it passes validateForm's
            // location checks unless that text equals one of the hint strings.
            Profile policeStation = new Profile();
            policeStation.setDivisionId
                    (getResources().getString(R.string.dont_know));
            policeStation.setDivisionName
                    (getResources().getString(R.string.dont_know));
            policeStation.setSubdivisionId
                    (getResources().getString(R.string.dont_know));
            policeStation.setSubdivisionName
                    (getResources().getString(R.string.dont_know));
            policeStation.setPoliceStationId
                    (getResources().getString(R.string.dont_know));
            policeStation.setPoliceStationName(getResources()
                    .getString(R.string.dont_know));
            // Placed at index 0, then populateSpinner puts the hint in front of it, giving the
            // order hint, dont_know, then the stations as received.
            policeStations.add(0, policeStation);

            populateSpinner();

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the list falls back to the hint row alone, so the spinner still has its
            // placeholder.
            policeStations.clear();
            // populateSpinner calls getResources, which needs the fragment attached; a failed
            // response that arrives after detach leaves the list empty.
            if (isAdded()) {
                populateSpinner();
            }
        }
    }

}
