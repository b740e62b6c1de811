/*
 * Bundles the place, date and time range and short summary of a loss with the station, subdivision
 * and division picked for it. Each of those three is an id and name pair, and each starts as a
 * freshly built empty holder, so a caller can read the id or name of one not yet chosen without a
 * null check. AppState.startReport replaces the whole Incident, and that is how all of these
 * fields are cleared between reports.
 */
package com.jalsatix.karnatakpolice.f;

/**
 * Where and when the loss happened, and the police station with its subdivision and division.
 */
public class Incident {

    private String placeOfOccurrence = "";
    /**
     * Dates and times are kept as the text that was entered; nothing here parses or orders them,
     * so a from value is not checked against its to value.
     */
    private String fromDate = "";
    private String toDate = "";
    private String fromTime = "";
    private String toTime = "";
    private String briefDetails = "";
    /**
     * The holder types stand for the roles the field names give: station, subdivision and
     * division, each an id and name.
     */
    private Officer policeStation = new Officer();
    private Complainant subdivision = new Complainant();
    private Login division = new Login();

    public String getPlaceOfOccurrence() {
        return placeOfOccurrence;
    }

    public void setPlaceOfOccurrence(String placeOfOccurrence) {
        this.placeOfOccurrence = placeOfOccurrence;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public String getBriefDetails() {
        return briefDetails;
    }

    public void setBriefDetails(String briefDetails) {
        this.briefDetails = briefDetails;
    }

    public Officer getPoliceStation() {
        return policeStation;
    }

    /**
     * The setters keep the reference they are given, so a null argument replaces the built-in
     * empty holder.
     */
    public void setPoliceStation(Officer policeStation) {
        this.policeStation = policeStation;
    }

    public Complainant getSubdivision() {
        return subdivision;
    }

    public void setSubdivision(Complainant subdivision) {
        this.subdivision = subdivision;
    }

    public Login getDivision() {
        return division;
    }

    public void setDivision(Login division) {
        this.division = division;
    }
}
