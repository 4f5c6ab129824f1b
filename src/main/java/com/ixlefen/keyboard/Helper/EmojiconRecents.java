/*
 * Callback for recording an emoji as recently used.
 */
package com.ixlefen.keyboard.Helper;

import android.content.Context;

import com.ixlefen.keyboard.emoji.Emojicon;

public interface EmojiconRecents {
 public void addRecentEmoji(Context context,Emojicon emoji);
}
