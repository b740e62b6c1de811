/*
 * Groups helpers for the screens. An instance is tied to one Context and owns a single progress
 * dialog, built lazily, along with snackbars, fixed platform typefaces and the id type list.
 * Static methods check the network and email format, hide the keyboard, briefly disable a view and
 * create a directory. The dialog is reused between calls, so showProgress and hideProgress must be
 * called on the same AppUtils object.
 */
package com.jalsatix.karnatakpolice.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalsatix.karnatakpolice.R;
import com.jalsatix.karnatakpolice.f.Contact;

import java.io.File;
import java.util.ArrayList;

/**
 * Progress dialog, snackbars, typefaces and small helpers shared by the screens.
 */
public class AppUtils {

    private Context context;
    /**
     * Built on the first showProgress and kept afterwards, so repeated show calls only change the
     * message of this one dialog.
     */
    private ProgressDialog progressDialog;

    public AppUtils(Context context) {
        this.context = context;
    }

    /** Shows a non-cancelable progress dialog with the given message. */
    public void showProgress(String message) {
        // Created once; since it cannot be cancelled, back and outside taps leave it up, and every
        // show needs a matching hideProgress.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /** Hides the progress dialog; does nothing when none is shown. */
    public void hideProgress() {
        // The checks skip the dismiss when no dialog was ever built or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showSnackbar(CoordinatorLayout layout, String message) {
        Snackbar.make(layout, message, Snackbar.LENGTH_LONG).show();
    }

    public void showErrorSnackbar(CoordinatorLayout layout, String message) {
        Snackbar snackbar = Snackbar.make(layout, message, Snackbar.LENGTH_LONG);
        // Only the red background sets this apart from showSnackbar; the text and long duration
        // are the same.
        snackbar.getView().setBackgroundColor(Color.RED);
        snackbar.show();
    }

    /**
     * These getters return platform fonts, so no font file is loaded; regular and body are normal
     * weight, and the rest are bold except the light one.
     */
    public Typeface getRegularTypeface() {
        return Typeface.DEFAULT;
    }

    public Typeface getBodyTypeface() {
        return Typeface.DEFAULT;
    }

    public Typeface getButtonTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    public Typeface getBoldTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    public Typeface getTitleTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    public Typeface getHeaderTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    public Typeface getLightTypeface() {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    /** The id types of R.array.id_types; each one's id is its position counted from 1. */
    public ArrayList<Contact> getIdTypes() {
        String[] labels = context.getResources().getStringArray(R.array.id_types);
        ArrayList<Contact> idTypes = new ArrayList<>();
        // Ids start at 1 and follow array order: for three labels the ids are "1", "2" and "3", so
        // reordering the resource changes which id is sent for a label.
        for (int i = 0; i < labels.length; i++) {
            idTypes.add(new Contact(String.valueOf(i + 1), labels[i]));
        }
        return idTypes;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means there is no active network, and it counts as unavailable, as does a
        // network that exists but is not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isValidEmail(String email) {
        // matches requires the whole string to fit the pattern, so surrounding spaces make an
        // address invalid.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies its window token; flag 0 hides the keyboard however it was
        // opened.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Disables the view for a moment, so that a repeated tap is not sent twice. */
    public static void disableButton(Context context, final View view) {
        // After 1500 ms the view is enabled again, whatever happened in between, so anything that
        // disabled it for another reason is undone then.
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1500);
    }

    public static void createDirectory(File directory) {
        // mkdirs also creates any missing parent directories; an existing directory is left as it
        // is.
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }
}
