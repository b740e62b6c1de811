package com.jalsatix.karnatakpolice.e;

/**
 * Receives the parsed reply of a SOAP request, with the request code it was sent with.
 */
public interface ViewBinder {

    void bind(org.a.c response, int requestCode);
}
