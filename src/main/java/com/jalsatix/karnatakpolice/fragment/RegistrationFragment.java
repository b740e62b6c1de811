/*
 * Runs new-user registration followed by OTP verification against SOAP services reached through
 * the host SoapRequestActivity. The register click validates the form and sends requestCode 0.
 * Depending on the result, bind opens an OTP dialog whose buttons request a new code (requestCode
 * 2) or verify the entered one (requestCode 1). bind dispatches on the requestCode. On a
 * successful verification it dismisses the dialog, marks the session as logged in with the mobile
 * number as user id, and starts HomeController in a fresh task. The trimmed mobile field text is
 * the identity in all three requests, so it is read again at each send rather than stored.
 */
package com.jalsatix.karnatakpolice.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatix.karnatakpolice.HomeController;
import com.jalsatix.karnatakpolice.R;
import com.jalsatix.karnatakpolice.soap.SoapRequestActivity;
import com.jalsatix.karnatakpolice.adapter.IdTypeAdapter;
import com.jalsatix.karnatakpolice.e.ViewBinder;
import com.jalsatix.karnatakpolice.f.Contact;
import com.jalsatix.karnatakpolice.g.Preferences;
import com.jalsatix.karnatakpolice.utils.AppUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RegistrationFragment extends Fragment implements ViewBinder {

    EditText nameField, mobileField, emailField, dobField, idValueField;
    TextView titleText, newUserText;
    CoordinatorLayout snackbarParent;
    ImageView backImage;
    Button registerButton;
    AppCompatSpinner idTypeSpinner;
    /**
     * Filled from appUtils.getIdTypes with a placeholder Contact added at the front. The spinner
     * adapter and validateInput both read it through the spinner.
     */
    List<Contact> idTypes;
    AppUtils appUtils;
    Preferences session;
    Typeface titleFont, regularFont;
    TextInputLayout nameLayout, mobileLayout, emailLayout, dobLayout, detailsLayout;
    /**
     * A new dialog is created on every showOtpDialog call and replaces this reference. On verify
     * success bind dismisses only the latest one.
     */
    Dialog otpDialog;

    /**
     * The calendar is set 17 years back from today and also passed to setMaxDate. The picker
     * therefore both opens on that date and allows nothing later.
     */
    private void showDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        // the picker opens on the date 17 years before today
        calendar.set(calendar.get(Calendar.YEAR) - 17,
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));

        DatePickerDialog datePickerDialog = DatePickerDialog
                .newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view,
                                           int year, int monthOfYear, int dayOfMonth) {
                        String monthOfYearText, dayOfMonthText;
                        // monthOfYear is zero-based, hence the +1. For example, monthOfYear 2 and
                        // dayOfMonth 5 give "05/03/" followed by the year, a dd/MM/yyyy text that
                        // is sent as "dob".
                        if ((monthOfYear + 1) < 10)
                            monthOfYearText = "0" + (monthOfYear + 1);
                        else
                            monthOfYearText = "" + (monthOfYear + 1);
                        if (dayOfMonth < 10)
                            dayOfMonthText = "0" + dayOfMonth;
                        else
                            dayOfMonthText = "" + dayOfMonth;

                        dobField.setText(dayOfMonthText + "/" + monthOfYearText + "/" + year);
                    }
                }, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DATE));
        datePickerDialog.setMaxDate(calendar);
        datePickerDialog.setThemeDark(false);
        datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
    }

    private void sendRequest(final String methodName, String message, HashMap<String, String> params, int requestCode) {
        appUtils.showProgress(message);
        ((SoapRequestActivity) getActivity()).sendSoapRequest(this, methodName, params, null, requestCode);
    }

    /**
     * The checks run in order and stop at the first failure, so only one snackbar appears. The
     * mobile check rejects only trimmed lengths below 10, so longer input passes this method.
     */
    private boolean validateInput() {
        boolean flag = true;
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            flag = false;
            appUtils.showSnackbar(snackbarParent, getResources().getString(R.string.no_internet));
        } else if (nameField.getText().toString().trim().isEmpty()) {
            flag = false;
            appUtils.showSnackbar(snackbarParent, getResources().getString(R.string.pls_enter_name));
        } else if (mobileField.getText().toString().trim().isEmpty()) {
            flag = false;
            appUtils.showSnackbar(snackbarParent, getResources().getString(R.string.pls_enter_mobilenum));
        } else if (mobileField.getText().toString().trim().length() < 10) {
            flag = false;
            appUtils.showSnackbar(snackbarParent, getResources().getString(R.string.pls_valid_mobilenum));
        } else if (emailField.getText().toString().trim().isEmpty()) {
            flag = false;
            appUtils.showSnackbar(snackbarParent, getResources().getString(R.string.pls_enter_email));
        } else if (!AppUtils.isValidEmail(emailField.getText().toString().trim())) {
            flag = false;
            appUtils.showSnackbar(snackbarParent, getResources().getString(R.string.pls_valid_email));
        } else if (dobField.getText().toString().trim().isEmpty()) {
            flag = false;
            appUtils.showSnackbar(snackbarParent, getResources().getString(R.string.pls_select_dob));
        } else if (((Contact) idTypeSpinner.getSelectedItem()).getLabel().equals(getResources().getString(R.string.select_id))) {
            flag = false;
            appUtils.showSnackbar(snackbarParent, getResources().getString(R.string.pls_select_id));
        } else if (idValueField.getText().toString().trim().isEmpty()) {
            flag = false;
            appUtils.showSnackbar(snackbarParent, getResources().getString(R.string.pls_give_id));
        }
        return flag;
    }

    /**
     * The dialog cannot be dismissed by touching outside it. Both of its buttons send the current
     * mobile field text as Identity, so the user should not edit that field between registering
     * and verifying.
     */
    public void showOtpDialog(String message) {
        otpDialog = new Dialog(getActivity());
        otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        otpDialog.setCanceledOnTouchOutside(false);
        otpDialog.setContentView(R.layout.otp_dialog);

        TextView actionBar = (TextView) otpDialog.findViewById(R.id.tv_actionbar);
        actionBar.setText(getResources().getString(R.string.verify_otp));
        actionBar.setTypeface(titleFont);

        TextView messageText = (TextView) otpDialog.findViewById(R.id.tv_otp_title);
        messageText.setText(message);
        messageText.setTypeface(regularFont);

        TextInputLayout inputLayout = (TextInputLayout) otpDialog.findViewById(R.id.ti_otp);
        inputLayout.setTypeface(regularFont);

        final EditText otpField = (EditText) otpDialog.findViewById(R.id.et_otp);
        otpField.setTypeface(regularFont);

        final Button verifyButton = (Button) otpDialog.findViewById(R.id.btn_verify_otp);
        verifyButton.setTypeface(regularFont);

        Button getOtp = (Button) otpDialog.findViewById(R.id.btn_new_otp);
        getOtp.setTypeface(regularFont);
        getOtp.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onClick(View v) {
                // The new-OTP button is not disabled after sending. Each tap sends another request
                // with requestCode 2.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("Identity", mobileField.getText().toString().trim());
                    params.put("devicetype", "M");

                    sendRequest("http://tempuri.org/GetNewOTP", getResources().getString(R.string.generating_otp),
                            params, 2);
                } else appUtils.showSnackbar(snackbarParent, getResources().getString(R.string.no_internet));
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable(getActivity()))
                    appUtils.showSnackbar(snackbarParent, getResources().getString(R.string.no_internet));
                else if (otpField.getText().toString().trim().isEmpty())
                    appUtils.showSnackbar(snackbarParent, getResources().getString(R.string.pls_enter_otp));
                else {
                    // The verify button is disabled before the request goes out, and only after
                    // both the network check and the OTP check pass.
                    AppUtils.disableButton(getActivity(), verifyButton);

                    HashMap<String, String> params = new HashMap<>();
                    params.put("Identity", mobileField.getText().toString().trim());
                    params.put("OTPCODE", otpField.getText().toString().trim());
                    params.put("devicetype", "M");

                    sendRequest("http://tempuri.org/ValidateLoginOTP", getResources().getString(R.string.verifying_otp),
                            params, 1);
                }
            }
        });
        otpDialog.show();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void bind(JSONObject response, int requestCode) {
        try {
            System.out.println("Response is " + response);
            // This hides the progress indicator that sendRequest showed, whatever the request was.
            appUtils.hideProgress();
            switch (requestCode) {
                case 0: // User Registration
                    // getJSONObject and getInt throw when the path or key is missing or the value
                    // is not an int. Control then goes to the catch, which shows pls_try_again.
                    int result = response.getJSONObject("soap:Envelope").getJSONObject("soap:Body")
                            .getJSONObject("UserRegistrationResponse")
                            .getInt("UserRegistrationResult");
                    // Result 0 and result 2 show only a snackbar. Result 1 opens the OTP dialog.
                    // Result 3 shows user_exists and also opens the dialog. Any other value shows
                    // nothing.
                    if (result == 0)
                        appUtils.showSnackbar(snackbarParent, getResources().getString(R.string.unable_to_register));
                    else if (result == 1)
                        showOtpDialog(getResources().getString(R.string.pls_otp_sent));
                    else if (result == 2)
                        appUtils.showSnackbar(snackbarParent, getResources().getString(R.string.user_already_exists));
                    else if (result == 3) {
                        appUtils.showSnackbar(snackbarParent, getResources().getString(R.string.user_exists));
                        showOtpDialog(getResources().getString(R.string.pls_otp_sent));
                    }
                    break;

                case 1: // Verify Otp
                    int resultVal = response.getJSONObject("soap:Envelope").getJSONObject("soap:Body")
                            .getJSONObject("ValidateLoginOTPResponse")
                            .getInt("ValidateLoginOTPResult");
                    // Only result 1 closes the dialog. Results 0, 2 and 3 leave it open with a
                    // snackbar so the user can retry or ask for a new code.
                    if (resultVal == 0)
                        appUtils.showSnackbar(snackbarParent, getResources().getString(R.string.unable_to_verify));
                    else if (resultVal == 1) {
                        if (otpDialog != null) otpDialog.dismiss();
                        session.setLoggedIn(true);
                        // The session user id is the trimmed mobile number read from the field at
                        // this moment.
                        session.setUserId(mobileField.getText().toString().trim());

                        Intent intent = new Intent(getActivity(), HomeController.class);
                        // Clearing the task means that pressing back from HomeController does not
                        // return to this registration screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.animator.slide_in_left,
                                R.animator.slide_out_right);
                    } else if (resultVal == 2)
                        appUtils.showSnackbar(snackbarParent, getResources().getString(R.string.otp_expired));
                    else if (resultVal == 3)
                        appUtils.showSnackbar(snackbarParent, getResources().getString(R.string.pls_input_validotp));
                    break;

                case 2:
                    int getResult = response.getJSONObject("soap:Envelope").getJSONObject("soap:Body")
                            .getJSONObject("GetNewOTPResponse")
                            .getInt("GetNewOTPResult");
                    // Result 0 and result 1 each show a snackbar. Any other value shows nothing.
                    if (getResult == 0)
                        appUtils.showSnackbar(snackbarParent, getResources().getString(R.string.failed_to_generate));
                    else if (getResult == 1)
                        appUtils.showSnackbar(snackbarParent, getResources().getString(R.string.pls_enter_newotp));
                    break;
            }
        } catch (Exception e) {
            appUtils.showSnackbar(snackbarParent, getResources().getString(R.string.pls_try_again));
            e.printStackTrace();
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_registration, container, false);

        appUtils = new AppUtils(getActivity());
        session = new Preferences(getActivity());
        titleFont = appUtils.getTitleTypeface();
        regularFont = appUtils.getRegularTypeface();
        // The coordinator, back arrow and action-bar title come from the host activity's layout,
        // which must provide these ids.
        snackbarParent = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        backImage = (ImageView) getActivity().findViewById(R.id.iv_back);
        titleText = (TextView) getActivity().findViewById(R.id.tv_actionbar);

        newUserText = (TextView) view.findViewById(R.id.tv_newuser);
        nameLayout = (TextInputLayout) view.findViewById(R.id.ti_name);
        mobileLayout = (TextInputLayout) view.findViewById(R.id.ti_mobile);
        emailLayout = (TextInputLayout) view.findViewById(R.id.ti_email);
        dobLayout = (TextInputLayout) view.findViewById(R.id.ti_dob);
        detailsLayout = (TextInputLayout) view.findViewById(R.id.ti_details);
        nameField = (EditText) view.findViewById(R.id.et_name);
        mobileField = (EditText) view.findViewById(R.id.et_mobile);
        emailField = (EditText) view.findViewById(R.id.et_email);
        idValueField = (EditText) view.findViewById(R.id.et_details);
        dobField = (EditText) view.findViewById(R.id.et_dob);
        registerButton = (Button) view.findViewById(R.id.btn_register);

        nameLayout.setTypeface(regularFont);
        mobileLayout.setTypeface(regularFont);
        emailLayout.setTypeface(regularFont);
        dobLayout.setTypeface(regularFont);
        detailsLayout.setTypeface(regularFont);

        nameField.setTypeface(regularFont);
        mobileField.setTypeface(regularFont);
        emailField.setTypeface(regularFont);
        idValueField.setTypeface(regularFont);
        dobField.setTypeface(regularFont);

        newUserText.setTypeface(regularFont);
        registerButton.setTypeface(regularFont);

        // The placeholder goes in at index 0 so the spinner starts on it. validateInput and the
        // selection listener recognise it by comparing getLabel() with the select_id string.
        idTypes = appUtils.getIdTypes();
        // The placeholder's id "0" would be sent as IDType, but validateInput blocks submission
        // while it is selected.
        Contact contact = new Contact("0", getResources().getString(R.string.select_id));
        idTypes.add(0, contact);

        idTypeSpinner = (AppCompatSpinner) view.findViewById(R.id.spinner);
        idTypeSpinner.setAdapter(new IdTypeAdapter(getActivity(), idTypes));
        idTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // a selection restored on re-creation is reported before its row is laid out
                if (view == null) {
                    view = parent.getAdapter().getView(position, null, parent);
                }
                TextView titleText = (TextView) view.findViewById(R.id.tv_spn_title);
                TextView valueText = (TextView) view.findViewById(R.id.tv_spinner);

                Contact selectedContact = (Contact) parent.getItemAtPosition(position);
                String title = selectedContact.getLabel();
                if (title.equals(getResources().getString(R.string.select_id))) {
                    titleText.setVisibility(View.GONE);
                    valueText.setVisibility(View.VISIBLE);
                } else {
                    titleText.setVisibility(View.VISIBLE);
                    valueText.setVisibility(View.VISIBLE);

                    // Once a real ID type is chosen, the select_id text moves into the title view
                    // above the value, and the value turns black.
                    titleText.setText(getResources().getString(R.string.select_id));
                    titleText.setTypeface(regularFont);
                    valueText.setTextColor(getResources().getColor(R.color.color_black));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        titleText.setText(getResources().getString(R.string.new_user));
        backImage.setImageResource(R.drawable.arrow_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onClick(View v) {
                // The back arrow belongs to the activity, so this fragment takes over its click
                // handler and forwards it to the activity's back handling.
                getActivity().onBackPressed();
            }
        });

        dobField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date of birth is set only through the picker, which writes the formatted
                // text into dobField.
                showDatePicker();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("name", nameField.getText().toString().trim());
                    params.put("mobileNo", mobileField.getText().toString().trim());
                    params.put("emailId", emailField.getText().toString().trim());
                    params.put("dob", dobField.getText().toString().trim());
                    // The server receives the chosen row's getId value as the ID type.
                    params.put("IDType", ((Contact) idTypeSpinner.getSelectedItem()).getId());
                    params.put("IDValue", idValueField.getText().toString().trim());
                    params.put("deviceType", "M");

                    // The register button stays enabled, so repeated taps send repeated
                    // registration requests with requestCode 0.
                    sendRequest("http://tempuri.org/UserRegistration", getResources().getString(R.string.registering),
                            params, 0);
                }
            }
        });

        try {
            // Any exception from creating this public external directory is printed and ignored,
            // so the view is still returned.
            AppUtils.createDirectory(Environment.getExternalStoragePublicDirectory("KSP_PDF"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
}
