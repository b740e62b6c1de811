package org.json;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Stand-in for the XML-to-JSON converter of the org.json library, which the platform's org.json
 * lacks (the served library brings its own JSONObject, which clashes with the platform's). An
 * element is a key of its parent (prefix kept, e.g. "soap:Envelope"); an element with child
 * elements becomes an object, repeated siblings one array, a text-only element its trimmed text
 * and an empty element "". Attributes are dropped.
 */
public class XML {

    public static JSONObject toJSONObject(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new StringReader(xml));
        JSONObject root = new JSONObject();
        while (parser.next() != XmlPullParser.START_TAG) {
        }
        put(root, parser.getName(), element(parser));
        return root;
    }

    /** Reads the element the parser stands on, up to its end tag. */
    private static Object element(XmlPullParser parser) throws Exception {
        JSONObject children = null;
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                if (children == null) {
                    children = new JSONObject();
                }
                put(children, parser.getName(), element(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return children != null ? children : text.toString().trim();
    }

    private static void put(JSONObject parent, String key, Object value) throws JSONException {
        Object old = parent.opt(key);
        if (old == null) {
            parent.put(key, value);
        } else if (old instanceof JSONArray) {
            ((JSONArray) old).put(value);
        } else {
            parent.put(key, new JSONArray().put(old).put(value));
        }
    }
}
