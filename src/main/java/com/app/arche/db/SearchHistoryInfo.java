/*
 * One search string per row; @Expose keeps the field when Gson serializes only exposed fields.
 */
package com.app.arche.db;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;

public class SearchHistoryInfo extends SugarRecord {
    @Expose
    public String searchContent;

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }
}
