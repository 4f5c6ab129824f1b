/*
 * Parses a report-options payload into two lookups. mContentType is keyed by the label text under
 * "contenttype" and holds that label's JSON key. mReportTypes holds the "reporttype" entries,
 * sorted by ReportType.compareTo. getSourceType routes a label to one of four getters; each reads
 * mContentType and falls back to a fixed code when the label is absent or empty, so the getters
 * also answer before parse has run. parse appends to the existing collections, so calling it twice
 * on one instance repeats the report types.
 */
package com.app.arche.net.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportTypeBean implements Parser {

    public Map<String, String> mContentType = new HashMap<>();
    public List<ReportType> mReportTypes = new ArrayList<>();

    public static final String SOURCE_MUSIC = "歌曲";
    public static final String SOURCE_DYNAMIC = "动态";
    public static final String SOURCE_COMMENT = "评论";
    public static final String SOURCE_OTHER = "其他";

    /**
     * type must not be null, because a switch on a null String throws NullPointerException. Any
     * label other than the first three, including SOURCE_OTHER itself, goes to getOtherType.
     */
    public String getSourceType(String type) {
        switch (type) {
            case SOURCE_MUSIC:
                return getMusicType();
            case SOURCE_DYNAMIC:
                return getDynamicType();
            case SOURCE_COMMENT:
                return getCommentType();
            default:
                return getOtherType();
        }
    }

    /**
     * Example: after parsing contenttype {"7": SOURCE_MUSIC} this returns "7"; with no such entry,
     * or an empty one, it returns the fallback "1". The dynamic, comment and other getters follow
     * the same pattern with their own fallbacks.
     */
    public String getMusicType() {
        String type = mContentType.get(SOURCE_MUSIC);
        if (TextUtils.isEmpty(type)) {
            type = "1";
        }
        return type;
    }

    public String getDynamicType() {
        String type = mContentType.get(SOURCE_DYNAMIC);
        if (TextUtils.isEmpty(type)) {
            type = "2";
        }
        return type;
    }

    public String getCommentType() {
        String type = mContentType.get(SOURCE_COMMENT);
        if (TextUtils.isEmpty(type)) {
            type = "3";
        }
        return type;
    }

    public String getOtherType() {
        String type = mContentType.get(SOURCE_OTHER);
        if (TextUtils.isEmpty(type)) {
            type = "4";
        }
        return type;
    }

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject != null && dataObject instanceof JSONObject) {
            JSONObject reporttype = ((JSONObject) dataObject).optJSONObject("reporttype");
            JSONObject contenttype = ((JSONObject) dataObject).optJSONObject("contenttype");
            if (contenttype != null) {
                Iterator<String> keys1 = contenttype.keys();
                while (keys1.hasNext()) {
                    String key = keys1.next();
                    String content = contenttype.optString(key);
                    // The map is inverted here: the JSON value becomes the key and the JSON key
                    // becomes the value, so the getters can look up by label. If two keys share
                    // one label, the one iterated last wins.
                    mContentType.put(content, key);
                }
            }
            if (reporttype != null) {
                Iterator<String> keys = reporttype.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String content = reporttype.optString(key);
                    // Entries with an empty key or empty text are dropped, so every ReportType has
                    // both parts.
                    if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(key)) {
                        mReportTypes.add(new ReportType(key, content));
                    }
                }
                // Sorting runs once after all entries are added, so the list order follows
                // compareTo rather than the key order of the JSON object.
                Collections.sort(mReportTypes);
            }
        }
    }

    /**
     * Sorts numeric type codes in ascending numeric order ahead of non-numeric ones, which fall
     * back to String order. Example: types "10", "2" and "b" sort as "2", "10", "b", whereas plain
     * string order would put "10" before "2".
     */
    public class ReportType implements Comparable {
        public String type;
        public String content;

        public ReportType(String type, String content) {
            this.type = type;
            this.content = content;
        }

        @Override
        public int compareTo(@NonNull Object o) {
            if (o instanceof ReportType) {
                String otherType = ((ReportType) o).type;
                Long a = toNumber(type);
                Long b = toNumber(otherType);
                if (a != null && b != null) {
                    return a.compareTo(b);
                }
                // Exactly one side is numeric at this point, and that side sorts first.
                if (a != null || b != null) {
                    return a != null ? -1 : 1;
                }
                return type.compareTo(otherType);
            }
            // An argument that is not a ReportType compares as equal.
            return 0;
        }

        /**
         * Returns null instead of throwing for non-numeric text, including null, which sends the
         * comparison to the string-order branch.
         */
        private Long toNumber(String value) {
            try {
                return Long.valueOf(value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
