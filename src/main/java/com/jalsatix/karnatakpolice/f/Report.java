/*
 * Gathers the personal fields a complainant fills in for a lost report, as strings, plus the
 * chosen state as a Physical holder. Every string starts empty and the state starts as a fresh
 * Physical, so an untouched form reads as blanks with a state id of 0. AppState.startReport
 * replaces the whole object, and that is how these fields are cleared between reports.
 */
package com.jalsatix.karnatakpolice.f;

/**
 * The complainant's personal details of a lost report; sign is the relation (S/o, D/o, W/o).
 */
public class Report {

    private String name = "";
    private String parentageName = "";
    private String address = "";
    private String city = "";
    private String district = "";
    /**
     * Pincode and mobile number are strings, so leading zeros and length stay as typed; no checks
     * are made here.
     */
    private String pincode = "";
    private String mobileNo = "";
    /**
     * Stored as given; AppUtils.isValidEmail can check the format, but this class does not.
     */
    private String emailId = "";
    /**
     * Until a state is chosen, the holder reports id 0 and an empty name.
     */
    private Physical state = new Physical();
    private String sign = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentageName() {
        return parentageName;
    }

    public void setParentageName(String parentageName) {
        this.parentageName = parentageName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public Physical getState() {
        return state;
    }

    public void setState(Physical state) {
        this.state = state;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
