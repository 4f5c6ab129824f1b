/*
 * Answers, for an item position, whether it ends a page, a row or a column.
 */
package com.app.arche.widget.pagerecycler;

public interface PageDecorationLastJudge {

    boolean isPageLast(int pos);

    boolean isLastRow(int pos);

    boolean isLastColumn(int pos);
}
