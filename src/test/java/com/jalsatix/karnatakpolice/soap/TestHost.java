package com.jalsatix.karnatakpolice.soap;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsatix.karnatakpolice.R;
import com.jalsatix.karnatakpolice.e.ViewBinder;
import com.jalsatix.karnatakpolice.g.Preferences;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.tempuri.ServiceStandIn;

import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the service stand-in on a free local port, points the app's service
 * address setting at it, and waits for the app's SOAP replies as the main looper delivers them.
 * Requests are held until a test awaits them, so no reply arrives before the screen's first layout.
 */
public final class TestHost {

    private static final Queue<Runnable> REQUESTS = new ConcurrentLinkedQueue<>();

    private TestHost() {
    }

    public static ServiceStandIn startService(Context context) {
        ServiceStandIn service = ServiceStandIn.start(0);
        REQUESTS.clear();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable request) {
                REQUESTS.add(request);
            }
        });
        new Preferences(context).setServiceUrl("http://127.0.0.1:" + service.getPort());
        return service;
    }

    /** Sends one request through the activity's own sendSoapRequest and returns the reply tree. */
    public static JSONObject call(SoapRequestActivity activity, String operation, HashMap<String, String> fields,
                               List<HashMap<String, String>> articles) {
        final JSONObject[] reply = new JSONObject[1];
        activity.sendSoapRequest(new ViewBinder() {
            @Override
            public void bind(JSONObject response, int requestCode) {
                reply[0] = response;
            }
        }, "http://tempuri.org/" + operation, fields, articles, 0);
        awaitReply(activity);
        return reply[0];
    }

    /** Registers a user with this mobile number and verifies it with the OTP the service issued. */
    public static void registerUser(SoapRequestActivity activity, ServiceStandIn service, String mobile) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("name", "Asha Rao");
        fields.put("mobileNo", mobile);
        fields.put("emailId", mobile + "@example.com");
        fields.put("dob", "01/01/1990");
        fields.put("IDType", "1");
        fields.put("IDValue", "1234");
        fields.put("deviceType", "M");
        call(activity, "UserRegistration", fields, null);
        fields.clear();
        fields.put("Identity", mobile);
        fields.put("OTPCODE", service.lastOtp(mobile));
        fields.put("devicetype", "M");
        call(activity, "ValidateLoginOTP", fields, null);
    }

    /** The text of the newest snackbar shown in the activity's coordinatorLayout, or null. */
    public static String snackbarText(Activity activity) {
        ViewGroup coordinator = (ViewGroup) activity.findViewById(R.id.coordinatorLayout);
        for (int i = coordinator.getChildCount() - 1; i >= 0; i--) {
            View child = coordinator.getChildAt(i);
            TextView text = (TextView) child.findViewById(android.support.design.R.id.snackbar_text);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return null;
    }

    /** Waits until the activity's last SOAP request has been answered and bound. */
    public static void awaitReply(final SoapRequestActivity activity) {
        for (Runnable request = REQUESTS.poll(); request != null; request = REQUESTS.poll()) {
            request.run();
        }
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                Object task = activity.task;
                return task != null && ((AsyncTask<?, ?, ?>) task).getStatus() == AsyncTask.Status.FINISHED;
            }
        });
    }

    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
