/*
 * Callback contract through which a barrage source pushes counter strings and comment batches with
 * a scroll-to-last flag.
 */
package com.app.arche.live.manager.barrage;

import com.app.arche.net.bean.CommentBean;

import java.util.List;

public interface  BarrageListener {
    void onNumChanged(String onlineNum, String likeNum, String backplaynum, String viewnum, String ordernum);
    void onBarrageChanged(List<CommentBean> commentBeans,  boolean isNeedScrollToLast);
}
