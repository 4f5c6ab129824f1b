/*
 * Sugar ORM table holding a title and content per row.
 */
package com.app.arche.db;

import com.orm.SugarRecord;

public class MusicHistoryInfo extends SugarRecord {
    public String title;
    public String content;
}
