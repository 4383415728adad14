/*
 * Parses a whole RSS stream in the constructor and keeps one FullRSS per item element, in document
 * order, for getFullRSSItems. Inside an item, a map collects each child element's text under its
 * tag name, and the media:content attributes under image, width and height. The closing item tag
 * turns that map into a FullRSS. Elements outside items are ignored, and XML errors surface as
 * IOException.
 */
package com.velrotor.reader.base.parser;

import android.util.Xml;

import com.velrotor.reader.base.model.FullRSS;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reads an RSS 2.0 feed: per item guid, title, link, description, category, pubDate (given as
 * "yyyy-MM-dd HH:mm" Copenhagen time), the media:content image with its size, content:encoded.
 */
public class FullRSSParser {
    private final List<FullRSS> items = new ArrayList<>();

    public FullRSSParser(InputStream in) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // Names keep their prefix (media:content, content:encoded).
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            Map<String, String> item = null;
            // Every event is visited, and a null item marks the parser as outside an item, so
            // channel-level elements such as title or link never land in an entry.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String name = parser.getName();
                // A fresh map per item keeps values from leaking between entries; a nested item
                // start would drop the partial one.
                if (event == XmlPullParser.START_TAG && "item".equals(name)) {
                    item = new HashMap<>();
                } else if (event == XmlPullParser.START_TAG && item != null && "media:content".equals(name)) {
                    // An absent attribute gives null, which number() later turns into 0.
                    item.put("image", parser.getAttributeValue(null, "url"));
                    item.put("width", parser.getAttributeValue(null, "width"));
                    item.put("height", parser.getAttributeValue(null, "height"));
                } else if (event == XmlPullParser.START_TAG && item != null) {
                    // nextText leaves the parser on the child's end tag. A repeated tag keeps its
                    // last text, and a child that holds elements makes nextText throw.
                    item.put(name, parser.nextText().trim());
                } else if (event == XmlPullParser.END_TAG && "item".equals(name) && item != null) {
                    // Tags missing from the item give null fields.
                    items.add(new FullRSS(item.get("guid"), item.get("title"), item.get("link"), item.get("description"),
                            item.get("category"), published(item.get("pubDate")), item.get("image"),
                            number(item.get("width")), number(item.get("height")), item.get("content:encoded")));
                    item = null;
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
    }

    public List<FullRSS> getFullRSSItems() {
        return items;
    }

    /**
     * Converts an RFC 822 pubDate into Copenhagen "yyyy-MM-dd HH:mm", so a time of 10:00:00 +0000
     * in winter becomes 11:00. Locale.US lets English day and month names parse on any device;
     * null or unparsable input gives "".
     */
    private static String published(String pubDate) {
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        out.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
        try {
            return pubDate == null ? "" : out.format(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(pubDate));
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * A null, empty or non-numeric size gives 0.
     */
    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
