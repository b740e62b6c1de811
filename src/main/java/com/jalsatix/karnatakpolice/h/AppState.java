package com.jalsatix.karnatakpolice.h;

import com.jalsatix.karnatakpolice.f.CaseDetails;
import com.jalsatix.karnatakpolice.f.Complaint;
import com.jalsatix.karnatakpolice.f.Incident;
import com.jalsatix.karnatakpolice.f.Report;
import com.jalsatix.karnatakpolice.f.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Data shared between the screens of one run: the report being written, the found-article
 * search and its results, and the records handed to the found-article dialog.
 */
public class AppState {

    private static AppState instance;

    private Report report = new Report();
    private Incident incident = new Incident();
    private CaseDetails caseDetails = new CaseDetails();
    private List<CaseDetails> caseDetailsList = new ArrayList<>();
    private List<Section> sections = new ArrayList<>();
    private List<Complaint> complaintList = new ArrayList<>();
    private List<Complaint> records = new ArrayList<>();
    private String statusMessage = "";

    private AppState() {
    }

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    /** Starts a new lost report: fresh personal and incident details and no articles. */
    public void startReport() {
        report = new Report();
        incident = new Incident();
        caseDetailsList.clear();
    }

    public Report getReport() {
        return report;
    }

    public Incident getIncident() {
        return incident;
    }

    /** The found-article search criteria. */
    public CaseDetails getCaseDetails() {
        return caseDetails;
    }

    /** The articles added to the report being written. */
    public List<CaseDetails> getCaseDetailsList() {
        return caseDetailsList;
    }

    public void addCaseDetails(CaseDetails details) {
        caseDetailsList.add(details);
    }

    public List<Section> getSections() {
        return sections;
    }

    public List<Complaint> getComplaintList() {
        return complaintList;
    }

    public List<Complaint> getRecords() {
        return records;
    }

    public void setRecords(List<Complaint> records) {
        this.records = records;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
