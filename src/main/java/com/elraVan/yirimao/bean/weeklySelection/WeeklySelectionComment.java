package com.elraVan.yirimao.bean.weeklySelection;

import com.elraVan.yirimao.bean.card.CommentInfo;

/**
 * 本周精选的评论：same fields as CommentInfo, a type of its own for the mixed list in
 * WeeklySelectionAdapter. Not passed in a Parcel.
 */
public class WeeklySelectionComment extends CommentInfo {
}
