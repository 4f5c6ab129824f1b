/*
 * Keeps a keyword search history in a Sugar ORM table through SearchHistoryInfo's persistence
 * methods. upDateHistoryData is the main entry point: it moves a repeated keyword to newest by
 * deleting and re-saving it, and otherwise appends the keyword and trims one old row once the
 * limit is reached. getHistoryData returns up to 30 rows ordered by descending ID, so "newest"
 * relies on each save receiving a higher id.
 */
package com.app.arche.util;

import com.app.arche.db.SearchHistoryInfo;
import com.orm.util.NamingHelper;

import java.util.List;

public class SearchHistoryUtils {

    /**
     * Used both as the LIMIT in getHistoryData and as the trim threshold in upDateHistoryData.
     */
    public static final int HISTORY_LIMIT = 30;
    private static String TAG = SearchHistoryUtils.class.getSimpleName();

    /**
     * 保存搜索历史记录
     * @param keyword
     */
    public static void saveHistoryData(String keyword){
        // Always inserts a new row; this method does no duplicate check.
        SearchHistoryInfo history = new SearchHistoryInfo();
        history.setSearchContent(keyword);
        history.save();
    }

    /**
     * 获取30条搜索历史记录Sql
     * @return
     */
    public static List<SearchHistoryInfo> getHistoryData(){

        // NamingHelper.toSQLName supplies the ORM's table name. A keyword that is re-saved gets a
        // fresh ID, which moves it to the top of this list.
        String sql = "SELECT * FROM "
                + NamingHelper.toSQLName(SearchHistoryInfo.class)
                +" ORDER BY ID DESC LIMIT "+HISTORY_LIMIT;
        return SearchHistoryInfo.findWithQuery(SearchHistoryInfo.class,sql);
    }

    /**
     * 清空所有数据
     */
    public static void clearHistoryData(){
        List<SearchHistoryInfo> historyInfos = SearchHistoryInfo.listAll(SearchHistoryInfo.class);
        // Loads every row only to test whether any exist before deleting all of them.
        if (historyInfos!=null&&historyInfos.size()>0){
            SearchHistoryInfo.deleteAll(SearchHistoryInfo.class);
        }
    }

    /**
     * 删除某一条搜索历史记录
     * @param position 位置
     */
    public static void deleteHistoryData(List<SearchHistoryInfo> list, int position){
        // position must index into the list the caller is displaying; that element's record is
        // deleted.
        SearchHistoryInfo history = list.get(position);
        history.delete();
    }

    /**
     * 删除某一条搜索历史记录
     * @param keyWords 关键字
     */
    public static void deleteHistoryData(String keyWords){
        // The keyword is bound to "?", and every exactly matching row is removed in one
        // transaction through deleteInTx.
        String sql = "SELECT * FROM "
                + NamingHelper.toSQLName(SearchHistoryInfo.class)
                +" WHERE SEARCH_CONTENT = ?";
        List<SearchHistoryInfo> result = SearchHistoryInfo.findWithQuery(SearchHistoryInfo.class,sql,String.valueOf(keyWords));
        SearchHistoryInfo.deleteInTx(result);
    }

    /**
     * 查询数据有没有相同的keyword，
     * 如果有相同的则移除，然后添加。
     * 如果没有相同的则添加，记录超过上限时移除最早的那条数据。
     * @param keyword 需要存储的关键字
     */
    public static void upDateHistoryData(String keyword){

        // Trimming treats element 0 of this list as the oldest row.
        List<SearchHistoryInfo> searchHistoryList = SearchHistoryInfo.listAll(SearchHistoryInfo.class);
        if(searchHistoryList!=null){
            int num = searchHistoryList.size();
            if(num>0){
                int position = -1;
                for(int i=0;i<num;i++){
                    String searchWord = searchHistoryList.get(i).getSearchContent();
                    // keyword must be non-null once any row exists, because equals is called on
                    // it. Only the first match is found.
                    if(keyword.equals(searchWord)){
                        position = i;
                        break;
                    }
                }

                // Deleting and re-saving keeps the row count unchanged, so no trim is needed,
                // while the keyword gets a new, highest ID.
                if(position>=0) {
                    deleteHistoryData(searchHistoryList, position);
                    saveHistoryData(keyword);
                }else {
                    saveHistoryData(keyword);
                    // num counts rows before this save. With 30 rows, the save makes 31 and the
                    // oldest is removed, leaving 30.
                    if(num>=HISTORY_LIMIT){ // 记录已经达到上限，根据Id删掉最早的那条记录
                        SearchHistoryInfo history = searchHistoryList.get(0);
                        history.delete();
                    }
                }
            }else { //数据为0,直接保存
                // An empty table needs no duplicate check or trim.
                saveHistoryData(keyword);
            }
        }

    }
}
