/*
 * Flattens one police station row into six strings: the division, subdivision and station, each as
 * an id next to its display name. Every field starts empty, so a row without a value for a column
 * reads as blank text. Unlike Incident, which keeps each level in its own holder object, this type
 * holds all three levels at once.
 */
package com.jalsatix.karnatakpolice.f;

/**
 * A police station row of getPSForMobile with its subdivision and division.
 */
public class Profile {

    /**
     * Ids are kept as text, not numbers, so any leading zeros or formatting survive exactly as
     * received.
     */
    private String divisionId = "";
    private String divisionName = "";
    private String subdivisionId = "";
    private String subdivisionName = "";
    /**
     * The station pair sits beside its parents, so one Profile is enough to fill the station,
     * subdivision and division choices.
     */
    private String policeStationId = "";
    private String policeStationName = "";

    public String getDivisionId() {
        return divisionId;
    }

    public void setDivisionId(String divisionId) {
        this.divisionId = divisionId;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    public String getSubdivisionId() {
        return subdivisionId;
    }

    public void setSubdivisionId(String subdivisionId) {
        this.subdivisionId = subdivisionId;
    }

    public String getSubdivisionName() {
        return subdivisionName;
    }

    public void setSubdivisionName(String subdivisionName) {
        this.subdivisionName = subdivisionName;
    }

    public String getPoliceStationId() {
        return policeStationId;
    }

    public void setPoliceStationId(String policeStationId) {
        this.policeStationId = policeStationId;
    }

    public String getPoliceStationName() {
        return policeStationName;
    }

    public void setPoliceStationName(String policeStationName) {
        this.policeStationName = policeStationName;
    }
}
