package com.peltebex.hlokhttp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parameters of one request: named values (query string for GET and DELETE, form fields
 * otherwise) and the parts appended to the URL path, in the order they were added.
 */
public class HLRequestParamsEntity implements Serializable {

    public Map<String, String> paramsMap = new LinkedHashMap<>();
    public List<String> urlParts = new ArrayList<>();

    /**
     * A null value is sent as an empty string; other values as their String.valueOf. An empty key
     * adds nothing.
     */
    public HLRequestParamsEntity add(String key, Object value) {
        if (key != null && !key.isEmpty()) {
            paramsMap.put(key, value == null ? "" : String.valueOf(value));
        }
        return this;
    }

    /** Appends one path segment to the request URL. */
    public HLRequestParamsEntity addUrlPart(String part) {
        urlParts.add(part == null ? "" : part);
        return this;
    }

    /** The name only labels the part at the call site: the value is the segment appended. */
    public HLRequestParamsEntity addUrlPart(String name, String part) {
        return addUrlPart(part);
    }

    /** Ends the building chain; parameters may still be added after it. */
    public HLRequestParamsEntity build() {
        return this;
    }
}
