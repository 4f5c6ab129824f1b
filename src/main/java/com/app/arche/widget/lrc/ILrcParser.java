/*
 * Declares a parser that turns raw lyric text into LrcRow entries.
 */
package com.app.arche.widget.lrc;

import java.util.List;

public interface ILrcParser {

	List<LrcRow> getRows(String lrc);
	
}
