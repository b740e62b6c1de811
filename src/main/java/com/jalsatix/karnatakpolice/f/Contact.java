package com.jalsatix.karnatakpolice.f;

/**
 * An id type choice: phone holds the id sent to the service, email the label shown.
 */
public class Contact {

    private String phone;
    private String email;

    public Contact(String phone, String email) {
        this.phone = phone;
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
