/*
 * Base for barrage sources: subclasses fetch data and call the two notify methods, which pass each
 * call to every registered listener in the order they were added. Starting and stopping the fetch
 * cycle is left to subclasses.
 */
package com.app.arche.live.manager.barrage;

import com.app.arche.net.bean.CommentBean;

import java.util.ArrayList;
import java.util.List;

public abstract class BarrageSource {
    /**
     * Listeners are never removed, and a listener added twice is called twice.
     */
    List<BarrageListener> mListeners = new ArrayList<>();
    public  void  onBarrageChanged(List<CommentBean> commentBeans,  boolean isNeedScrollToLast){
        if (!mListeners.isEmpty()) {
            for (BarrageListener barrageListener : mListeners) {
                barrageListener.onBarrageChanged(commentBeans, isNeedScrollToLast);
            }
        }
    };
    void onNumChanged(String onlineNum, String likeNum, String backplaynum, String viewnum, String ordernum){
        if (!mListeners.isEmpty()) {
            for (BarrageListener barrageListener : mListeners) {
                barrageListener.onNumChanged(onlineNum, likeNum, backplaynum, viewnum, ordernum);
            }
        }
    };
    public void addListener(BarrageListener barrageListener) {
        mListeners.add(barrageListener);
    }

    abstract public void  startInterval();
    abstract public void  stopInterval();
}
