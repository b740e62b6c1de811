package com.jalsatix.karnatakpolice.f;

/**
 * A police station row of getPSForMobile with its subdivision and division. Each value has two
 * names: divisionId is bloodGroup, divisionName address, subdivisionId dob, subdivisionName
 * gender, policeStationId name and policeStationName fatherName.
 */
public class Profile {

    private String divisionId = "";
    private String divisionName = "";
    private String subdivisionId = "";
    private String subdivisionName = "";
    private String policeStationId = "";
    private String policeStationName = "";

    public String getDivisionId() {
        return divisionId;
    }

    public void setDivisionId(String divisionId) {
        this.divisionId = divisionId;
    }

    public String getBloodGroup() {
        return divisionId;
    }

    public void setBloodGroup(String bloodGroup) {
        this.divisionId = bloodGroup;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    public String getAddress() {
        return divisionName;
    }

    public void setAddress(String address) {
        this.divisionName = address;
    }

    public String getSubdivisionId() {
        return subdivisionId;
    }

    public void setSubdivisionId(String subdivisionId) {
        this.subdivisionId = subdivisionId;
    }

    public String getDob() {
        return subdivisionId;
    }

    public void setDob(String dob) {
        this.subdivisionId = dob;
    }

    public String getSubdivisionName() {
        return subdivisionName;
    }

    public void setSubdivisionName(String subdivisionName) {
        this.subdivisionName = subdivisionName;
    }

    public String getGender() {
        return subdivisionName;
    }

    public void setGender(String gender) {
        this.subdivisionName = gender;
    }

    public String getPoliceStationId() {
        return policeStationId;
    }

    public void setPoliceStationId(String policeStationId) {
        this.policeStationId = policeStationId;
    }

    public String getName() {
        return policeStationId;
    }

    public void setName(String name) {
        this.policeStationId = name;
    }

    public String getPoliceStationName() {
        return policeStationName;
    }

    public void setPoliceStationName(String policeStationName) {
        this.policeStationName = policeStationName;
    }

    public String getFatherName() {
        return policeStationName;
    }

    public void setFatherName(String fatherName) {
        this.policeStationName = fatherName;
    }
}
