package com.jalsatix.karnatakpolice.f;

/**
 * An article type of articlemaster: startHour is the article id, date, time and title the ids of
 * its 1st, 2nd and 3rd description ("NULL" when unused), description (venue) the name shown.
 */
public class Schedule {

    private int startHour;
    private String title = "";
    private String date = "";
    private String time = "";
    private String description = "";
    private int endHour;
    private int venueNo;

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Same value as description. */
    public String getVenue() {
        return description;
    }

    public void setVenue(String venue) {
        this.description = venue;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setVenueNo(int venueNo) {
        this.venueNo = venueNo;
    }
}
