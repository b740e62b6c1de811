package com.jalsatix.karnatakpolice.f;

/**
 * The complainant's personal details of a lost report. Each value has the two names the
 * screens use: rank is the parentage name, unit the postal address, station the city, phone the
 * district, email the pincode, address the mobile number, remarks the e-mail id, detail the
 * state and status the relation ("sign").
 */
public class Report {

    private String name = "";
    private String rank = "";
    private String unit = "";
    private String station = "";
    private String phone = "";
    private String email = "";
    private String address = "";
    private String remarks = "";
    private Physical detail = new Physical();
    private String status = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getParentageName() {
        return rank;
    }

    /** The postal address. */
    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public String getCity() {
        return station;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDistrict() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPincode() {
        return email;
    }

    /** The mobile number. */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobileNo() {
        return address;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getEmailId() {
        return remarks;
    }

    public Physical getDetail() {
        return detail;
    }

    public void setDetail(Physical detail) {
        this.detail = detail;
    }

    public Physical getState() {
        return detail;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSign() {
        return status;
    }
}
