/*
 * Runs a two-step login: an identity check, then verification of a one-time password. The login
 * button checks for network and a non-empty identity and sends request 0; when bind gets result 1
 * it opens the OTP dialog, whose Verify button sends request 1 and New OTP button sends request 2,
 * all with the identity from the login field. A verification result of 1 marks the session logged
 * in, saves the identity as the user id, and starts HomeController as a fresh task. Each request
 * shows a progress message through AppUtils that bind hides first, and every outcome is reported
 * as a snackbar on the activity's coordinator.
 */
package com.jalsatix.karnatakpolice.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatix.karnatakpolice.HomeController;
import com.jalsatix.karnatakpolice.R;
import com.jalsatix.karnatakpolice.e.ViewBinder;
import com.jalsatix.karnatakpolice.g.Preferences;
import com.jalsatix.karnatakpolice.soap.SoapRequestActivity;
import com.jalsatix.karnatakpolice.utils.AppUtils;

import org.json.JSONObject;

import java.util.HashMap;

public class LoginFragment extends Fragment implements ViewBinder {

    Typeface fontRegular, fontBold;
    TextView existingText, kpsMessage, actionTitle;
    EditText identityInput;
    Button loginButton;
    CoordinatorLayout coordinator;
    AppUtils helper;
    Dialog otpDialog;
    Preferences session;
    ImageView backButton;
    TextInputLayout loginInputLayout;

    public LoginFragment() {
    }

    /**
     * The progress message appears before the send and is hidden at the top of bind; the request
     * code chooses the branch in bind: 0 identity, 1 verify OTP, 2 new OTP.
     */
    private void sendRequest(String url, String message, HashMap<String, String> params, int requestCode) {
        helper.showProgress(message);
        ((SoapRequestActivity) getActivity()).sendSoapRequest(this, url, params, null, requestCode);
    }

    private boolean validateInput() {
        // Network is checked first, so a user who is offline sees the no-internet message even
        // when the field is empty.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            helper.showSnackbar(coordinator, getResources().getString(R.string.no_internet));
            return false;
        } else if (identityInput.getText().toString().trim().isEmpty()) {
            // The two strings are joined with no separator, so any space must come from the
            // resources.
            helper.showSnackbar(coordinator, getResources().getString(R.string.pls_enter) + getResources().getString(R.string.complainant_login));
            return false;
        }
        return true;
    }

    public void showOtpDialog(String message) {
        // A new dialog is built on each call and the field keeps only the latest one, which bind
        // dismisses after a successful verification.
        otpDialog = new Dialog(getActivity());
        otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Touching outside does not close it, so the user leaves it only by cancelling or by
        // verifying.
        otpDialog.setCanceledOnTouchOutside(false);
        otpDialog.setContentView(R.layout.otp_dialog);

        // This local shadows the actionTitle field and refers to the dialog's own title view, not
        // the activity's.
        TextView actionTitle = (TextView) otpDialog.findViewById(R.id.tv_actionbar);
        actionTitle.setText(getResources().getString(R.string.verify_otp));
        actionTitle.setTypeface(fontBold);

        TextView messageView = (TextView) otpDialog.findViewById(R.id.tv_otp_title);
        messageView.setText(message);
        messageView.setTypeface(fontRegular);

        TextInputLayout inputLayout = (TextInputLayout) otpDialog.findViewById(R.id.ti_otp);
        inputLayout.setTypeface(fontRegular);
        final EditText otpInput = (EditText) otpDialog.findViewById(R.id.et_otp);
        otpInput.setTypeface(fontRegular);
        final Button verifyButton = (Button) otpDialog.findViewById(R.id.btn_verify_otp);
        verifyButton.setTypeface(fontRegular);
        Button newOtpButton = (Button) otpDialog.findViewById(R.id.btn_new_otp);

        newOtpButton.setTypeface(fontRegular);
        newOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    helper.showSnackbar(coordinator, getResources().getString(R.string.no_internet));
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    // The identity is read from the login screen's field at click time, not from
                    // anything in the dialog.
                    params.put("Identity", identityInput.getText().toString().trim());
                    params.put("devicetype", "M");
                    sendRequest("http://tempuri.org/GetNewOTP", getResources().getString(R.string.generating_otp), params, 2);
                }
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    helper.showSnackbar(coordinator, getResources().getString(R.string.no_internet));
                } else if (otpInput.getText().toString().trim().isEmpty()) {
                    helper.showSnackbar(coordinator, getResources().getString(R.string.pls_enter_otp));
                } else {
                    // The keyboard is hidden only when a verify request actually goes out.
                    AppUtils.hideKeyboard(getActivity(), verifyButton);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("Identity", identityInput.getText().toString().trim());
                    params.put("OTPCODE", otpInput.getText().toString().trim());
                    params.put("devicetype", "M");
                    sendRequest("http://tempuri.org/ValidateLoginOTP", getResources().getString(R.string.verifying_otp), params, 1);
                }
            }
        });
        otpDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.user_login, container, false);

        // helper must exist before the fonts are read and before any request, since sendRequest
        // and bind both use it.
        helper = new AppUtils(getActivity());
        fontBold = helper.getBoldTypeface();
        Typeface kpsTypeFace = helper.getLightTypeface();
        fontRegular = helper.getRegularTypeface();
        session = new Preferences(getActivity());

        // The coordinator, back button and title come from the activity's layout and are shared
        // with other screens, so the title and icon are set here each time.
        coordinator = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        backButton = (ImageView) getActivity().findViewById(R.id.iv_back);
        actionTitle = (TextView) getActivity().findViewById(R.id.tv_actionbar);
        existingText = (TextView) rootView.findViewById(R.id.tv_existing);
        kpsMessage = (TextView) rootView.findViewById(R.id.tv_kps_msg);
        identityInput = (EditText) rootView.findViewById(R.id.et_login);
        loginButton = (Button) rootView.findViewById(R.id.btn_login);
        loginInputLayout = (TextInputLayout) rootView.findViewById(R.id.ti_login);

        existingText.setTypeface(fontRegular);
        identityInput.setTypeface(fontRegular);
        loginButton.setTypeface(fontRegular);
        loginInputLayout.setTypeface(fontRegular);

        kpsMessage.setTypeface(kpsTypeFace);

        actionTitle.setText(getResources().getString(R.string.login));
        backButton.setImageResource(R.drawable.arrow_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("Identity", identityInput.getText().toString().trim());
                    params.put("devicetype", "M");
                    sendRequest("http://tempuri.org/ValidateIdentity", getResources().getString(R.string.login_in_progress), params, 0);
                }
            }
        });

        try {
            // Creates the public KSP_PDF directory on external storage; any failure is printed and
            // ignored so the login screen still appears.
            AppUtils.createDirectory(Environment.getExternalStoragePublicDirectory("KSP_PDF"));
        } catch (Exception e) {
            e.printStackTrace();
        }


        return rootView;
    }


    @Override
    public void bind(JSONObject response, int requestCode) {
        try {
            System.out.println("Response is " + response);
            // The progress is hidden first for every request code; a code other than 0, 1 or 2
            // matches no case and shows nothing.
            helper.hideProgress();
            switch (requestCode) {
                case 0:
                    // Result 0 means the identity is not registered; 1 means it is known and an
                    // OTP was sent, so the dialog opens. Any other value shows no message.
                    int validateIdentity = response.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("ValidateIdentityResponse").getInt("ValidateIdentityResult");
                    if (validateIdentity == 0) {
                        helper.showSnackbar(coordinator, getResources().getString(R.string.pls_register_yourself));
                    } else if (validateIdentity == 1) {
                        showOtpDialog(getResources().getString(R.string.pls_otp_sent));
                    }

                    break;
                case 1:
                    // Results: 0 could not verify, 1 success, 2 OTP expired, 3 invalid OTP; other
                    // values show nothing and the dialog stays open.
                    int otpValidation = response.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("ValidateLoginOTPResponse").getInt("ValidateLoginOTPResult");
                    if (otpValidation == 0) {
                        helper.showSnackbar(coordinator, getResources().getString(R.string.unable_to_verify));
                    } else if (otpValidation == 1) {
                        // The null check covers a verify reply arriving with no dialog ever shown.
                        if (otpDialog != null)
                            otpDialog.dismiss();
                        // Login state and user id are saved before HomeController starts.
                        session.setLoggedIn(true);
                        session.setUserId(identityInput.getText().toString().trim());
                        Intent intent = new Intent(getActivity(), HomeController.class);
                        // NEW_TASK with CLEAR_TASK clears the current task, so back from
                        // HomeController does not return to this login screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
                    } else if (otpValidation == 2) {
                        helper.showSnackbar(coordinator, getResources().getString(R.string.otp_expired));
                    } else if (otpValidation == 3) {
                        helper.showSnackbar(coordinator, getResources().getString(R.string.pls_input_validotp));
                    }
                    break;
                case 2:
                    // Result 0 means a new OTP could not be generated and 1 means one was sent;
                    // the dialog stays open either way.
                    int newOtp = response.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetNewOTPResponse").getInt("GetNewOTPResult");
                    if (newOtp == 0) {
                        helper.showSnackbar(coordinator, getResources().getString(R.string.failed_to_generate));
                    } else if (newOtp == 1) {
                        helper.showSnackbar(coordinator, getResources().getString(R.string.pls_enter_newotp));
                    }
                    break;
            }
        } catch (Exception e) {
            // Any parsing failure, such as a missing element or a result that is not an integer,
            // shows a try-again message after the progress has been hidden.
            helper.showSnackbar(coordinator, getResources().getString(R.string.pls_try_again));
            e.printStackTrace();
        }
    }
}
