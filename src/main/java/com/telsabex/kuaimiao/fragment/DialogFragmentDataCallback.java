package com.telsabex.kuaimiao.fragment;

/**
 * Implemented by the activity that shows CommentDialogFragment: it gives the text the box opens
 * with and receives the text written.
 */
public interface DialogFragmentDataCallback {

    String getCommentText();

    void setCommentText(String comment, int commentLength);
}
