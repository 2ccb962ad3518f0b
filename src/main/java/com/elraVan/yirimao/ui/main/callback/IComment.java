package com.elraVan.yirimao.ui.main.callback;

/**
 * Callback for sending a comment: the comment id plus its text.
 */
public interface IComment {

    void sendComment(String commentId, String commentContent);
}
