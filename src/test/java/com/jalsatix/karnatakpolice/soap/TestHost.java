package com.jalsatix.karnatakpolice.soap;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.jalsatix.karnatakpolice.g.Preferences;

import org.tempuri.ServiceStandIn;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the service stand-in on a free local port, points the app's service
 * address setting at it, and waits for the app's SOAP replies as the main looper delivers them.
 */
public final class TestHost {

    private TestHost() {
    }

    public static ServiceStandIn startService(Context context) {
        ServiceStandIn service = ServiceStandIn.start(0);
        new Preferences(context).setServiceUrl("http://127.0.0.1:" + service.getPort());
        return service;
    }

    /** Waits until the activity's last SOAP request has been answered and bound. */
    public static void awaitReply(final SoapRequestActivity activity) {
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
