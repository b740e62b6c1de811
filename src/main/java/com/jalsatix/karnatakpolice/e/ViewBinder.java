package com.jalsatix.karnatakpolice.e;

import org.json.JSONObject;

/**
 * Receives the parsed reply of a SOAP request, with the request code it was sent with.
 */
public interface ViewBinder {

    void bind(JSONObject response, int requestCode);
}
