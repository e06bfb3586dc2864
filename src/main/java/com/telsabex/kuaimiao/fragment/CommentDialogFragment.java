/*
 * Shows a title-less comment box whose text passes both ways through the host activity, which is
 * cast to DialogFragmentDataCallback. When the box opens, it is filled with getCommentText(). On
 * send, the text and its length go back through setCommentText, and the box closes. A host that
 * does not implement the interface causes a ClassCastException in both places.
 */
package com.telsabex.kuaimiao.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.DiscussVo;

/**
 * 评论输入框: hands the written comment to the host activity (a DialogFragmentDataCallback).
 */
public class CommentDialogFragment extends DialogFragment implements View.OnClickListener {
    private DiscussVo mDiscussVo;
    private EditText mEtComment;
    private TextView mTvSend;

    /**
     * The system uses this no-argument constructor when it recreates the fragment. mDiscussVo is
     * not stored in the arguments, so after recreation it is null and the box behaves as a new
     * comment.
     */
    public CommentDialogFragment() {
    }

    /**
     * @param discussVo the comment answered, or null for a new comment
     */
    public CommentDialogFragment(DiscussVo discussVo) {
        mDiscussVo = discussVo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_comment_dialog_layout, container, false);
        mEtComment = (EditText) view.findViewById(R.id.et_comment);
        // Restores whatever text the host kept, so a draft survives closing and reopening the box.
        mEtComment.setText(((DialogFragmentDataCallback) getActivity()).getCommentText());
        if (mDiscussVo != null) {
            mEtComment.setHint("回复" + mDiscussVo.getTel());
        }
        mTvSend = (TextView) view.findViewById(R.id.tv_send);
        mTvSend.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                String comment = mEtComment.getText().toString();
                ((DialogFragmentDataCallback) getActivity()).setCommentText(comment, comment.length());
                dismiss();
                break;
        }
    }
}
