package com.elraVan.yirimao.ui.main.callback;

/**
 * Callback for sending a comment: the comment text plus the id of the comment replied to ("" for new).
 */
public interface IComment {

    void sendComment(String commentContent, String commentId);
}
