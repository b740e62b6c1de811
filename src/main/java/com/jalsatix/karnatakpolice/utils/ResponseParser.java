package com.jalsatix.karnatakpolice.utils;

import com.jalsatix.karnatakpolice.f.Complaint;
import com.jalsatix.karnatakpolice.f.Section;
import com.jalsatix.karnatakpolice.h.AppState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the LostArticle elements of a GetFIRNosList or GetFoundArticleListMobile result into
 * the lists kept in AppState.
 */
public class ResponseParser {

    /** Fills AppState's complaint list with one Complaint per LostArticle. */
    public static void parseComplaints(org.a.c result) throws Exception {
        List<Complaint> complaints = AppState.getInstance().getComplaintList();
        complaints.clear();
        for (org.a.c article : lostArticles(result)) {
            complaints.add(toComplaint(article));
        }
    }

    /**
     * Fills AppState's sections with one Section per report number, in the order the numbers
     * first appear, each holding that report's articles.
     */
    public static void parse(org.a.c result) throws Exception {
        List<Section> sections = AppState.getInstance().getSections();
        sections.clear();
        Map<String, Section> byNumber = new LinkedHashMap<>();
        for (org.a.c article : lostArticles(result)) {
            Complaint complaint = toComplaint(article);
            Section section = byNumber.get(complaint.getCaseNumber());
            if (section == null) {
                section = new Section();
                section.setTitle(complaint.getCaseNumber());
                section.setDate(complaint.getDate());
                byNumber.put(complaint.getCaseNumber(), section);
            }
            section.getItems().add(complaint);
        }
        sections.addAll(byNumber.values());
    }

    /** Same parse as parse(). */
    public static void parseResponse(org.a.c result) throws Exception {
        parse(result);
    }

    /** The LostArticle elements: one comes as an object, several as an array. */
    private static List<org.a.c> lostArticles(org.a.c result) throws Exception {
        List<org.a.c> articles = new ArrayList<>();
        Object value = result.a("LostArticle");
        if (value instanceof org.a.c) {
            articles.add((org.a.c) value);
        } else if (value instanceof org.a.a) {
            org.a.a array = (org.a.a) value;
            for (int i = 0; i < array.a(); i++) {
                articles.add(array.b(i));
            }
        }
        return articles;
    }

    private static Complaint toComplaint(org.a.c article) throws Exception {
        Complaint complaint = new Complaint();
        complaint.setCaseNumber(article.h("LANo"));
        complaint.setDescription(article.h("ItemID"));
        complaint.setCategory(article.h("ArticleID"));
        complaint.setTitle(article.h("ArticleName"));
        complaint.setDetails(article.h("Description"));
        complaint.setLocation(article.h("ReportURL"));
        complaint.setStatus(article.h("Status"));
        complaint.setDate(article.h("RegisteredOn"));
        return complaint;
    }
}
