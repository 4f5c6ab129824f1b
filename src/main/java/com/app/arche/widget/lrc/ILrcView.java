/*
 * Declares what a lyric view offers: loading rows, following playback progress, applying a scaling
 * factor, resetting and initialising with a Context.
 */
package com.app.arche.widget.lrc;

import android.content.Context;

import java.util.List;

public interface ILrcView {
	
	/**
	 * 设置歌词行
	 * @param rows
	 */
	void setLrcRows(List<LrcRow> rows);


	void seekTo(int progress, boolean start, boolean fromUser);

	void setLrcScalingFactor(float f);

	void reset();

	void init(Context context);

}
