package com.jalsatix.karnatakpolice.f;

/**
 * An id type choice: id is sent to the service, label is shown.
 */
public class Contact {

    private String id;
    private String label;

    public Contact(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
