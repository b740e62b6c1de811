package com.jalsatix.karnatakpolice.utils;

import com.jalsatix.karnatakpolice.f.Complaint;
import com.jalsatix.karnatakpolice.f.Section;
import com.jalsatix.karnatakpolice.h.AppState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the LostArticle elements of a GetFIRNosList or GetFoundArticleListMobile result into
 * the lists kept in AppState.
 */
public class ResponseParser {

    /** Fills AppState's complaint list with one Complaint per LostArticle. */
    public static void parseComplaints(JSONObject result) throws Exception {
        List<Complaint> complaints = AppState.getInstance().getComplaintList();
        complaints.clear();
        for (JSONObject article : lostArticles(result)) {
            complaints.add(toComplaint(article));
        }
    }

    /**
     * Fills AppState's sections with one Section per report number, in the order the numbers
     * first appear, each holding that report's articles.
     */
    public static void parse(JSONObject result) throws Exception {
        List<Section> sections = AppState.getInstance().getSections();
        sections.clear();
        Map<String, Section> byNumber = new LinkedHashMap<>();
        for (JSONObject article : lostArticles(result)) {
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

    /** The LostArticle elements: one comes as an object, several as an array. */
    private static List<JSONObject> lostArticles(JSONObject result) throws Exception {
        List<JSONObject> articles = new ArrayList<>();
        Object value = result.opt("LostArticle");
        if (value instanceof JSONObject) {
            articles.add((JSONObject) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                articles.add(array.getJSONObject(i));
            }
        }
        return articles;
    }

    private static Complaint toComplaint(JSONObject article) throws Exception {
        Complaint complaint = new Complaint();
        complaint.setCaseNumber(article.getString("LANo"));
        complaint.setItemId(article.getString("ItemID"));
        complaint.setArticleId(article.getString("ArticleID"));
        complaint.setTitle(article.getString("ArticleName"));
        complaint.setDetails(article.getString("Description"));
        complaint.setReportUrl(article.getString("ReportURL"));
        complaint.setStatus(article.getString("Status"));
        complaint.setDate(article.getString("RegisteredOn"));
        return complaint;
    }
}
