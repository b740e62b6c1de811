package com.jalsatix.karnatakpolice.e;

/**
 * Outcome of a step such as a download: accepted (done) or rejected (failed).
 */
public interface DialogCallback {

    void onAccept();

    void onReject();
}
