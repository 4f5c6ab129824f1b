package com.app.arche.widget.lrc;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads LRC text: "[mm:ss]", "[mm:ss.xx]", "[mm:ss.xxx]" or "[mm:ss:xx]" tags before each line,
 * several tags on one line, "[offset:ms]" applied, other "[id:...]" tags skipped.
 */
public class DefaultLrcParser implements ILrcParser {
    private static final DefaultLrcParser sInstance = new DefaultLrcParser();
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");
    private static final Pattern OFFSET_TAG = Pattern.compile("\\[offset:\\s*([+-]?\\d+)\\s*\\]", Pattern.CASE_INSENSITIVE);
    private static final Pattern ID_TAG = Pattern.compile("^\\[[a-zA-Z#]+:.*\\]$");

    public static DefaultLrcParser getIstance() {
        return sInstance;
    }

    /**
     * The timed rows, or one row per line when the text has no time tags.
     */
    @Override
    public List<LrcRow> getRows(String lrc) {
        List<LrcRow> rows = getLrcRows(lrc);
        return rows.isEmpty() ? getLineRows(lrc) : rows;
    }

    /**
     * The timed rows sorted by time; empty when the text has no time tags.
     */
    public List<LrcRow> getLrcRows(String lrc) {
        List<LrcRow> rows = new ArrayList<>();
        if (TextUtils.isEmpty(lrc)) {
            return rows;
        }
        long offset = 0;
        for (String line : lrc.split("\\r\\n|\\r|\\n")) {
            line = line.trim();
            Matcher offsetMatcher = OFFSET_TAG.matcher(line);
            if (offsetMatcher.matches()) {
                offset = Long.parseLong(offsetMatcher.group(1).replace("+", ""));
                continue;
            }
            Matcher matcher = TIME_TAG.matcher(line);
            int end = 0;
            List<String> tags = new ArrayList<>();
            List<Long> times = new ArrayList<>();
            while (matcher.find() && matcher.start() == end) {
                end = matcher.end();
                long time = Long.parseLong(matcher.group(1)) * 60000 + Long.parseLong(matcher.group(2)) * 1000;
                String fraction = matcher.group(3);
                if (fraction != null) {
                    // tenths, hundredths or milliseconds
                    time += Long.parseLong(fraction) * (fraction.length() == 1 ? 100 : fraction.length() == 2 ? 10 : 1);
                }
                tags.add(matcher.group());
                times.add(time);
            }
            String content = line.substring(end).trim();
            for (int i = 0; i < tags.size(); i++) {
                rows.add(new LrcRow(tags.get(i), times.get(i), content));
            }
        }
        if (offset != 0) {
            // a positive offset shows the lines sooner
            List<LrcRow> shifted = new ArrayList<>();
            for (LrcRow row : rows) {
                shifted.add(new LrcRow(row.getTimeStr(), Math.max(0, row.getTime() - offset), row.getContent()));
            }
            rows = shifted;
        }
        Collections.sort(rows);
        return rows;
    }

    /**
     * One row per line of plain text, at time 0; "[id:...]" lines are left out.
     */
    public List<LrcRow> getLineRows(String lrc) {
        List<LrcRow> rows = new ArrayList<>();
        if (TextUtils.isEmpty(lrc)) {
            return rows;
        }
        for (String line : lrc.split("\\r\\n|\\r|\\n")) {
            if (!ID_TAG.matcher(line.trim()).matches()) {
                rows.add(new LrcRow("", 0, line.trim()));
            }
        }
        return rows;
    }
}
