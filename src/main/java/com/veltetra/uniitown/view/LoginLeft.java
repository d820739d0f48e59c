/*
 * Holds the widgets of a login dialog. The constructor makes the dialog's title bar transparent,
 * sets the left icon to dismiss the dialog and hides the divider. It also looks up the avatar,
 * name, username, password, login, register and close views once. Callers get these through the
 * getters and attach their own actions and text.
 */
package com.veltetra.uniitown.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.widget.DialogView_Menu;

public class LoginLeft {

    /**
     * 登陆
     */
    private EditText mUsername, mPassword;
    private View mLogin, mRegis;
    private final View mIvx;
    private ImageView mHead;
    private TextView mName;

    public LoginLeft(final DialogView_Menu dialog_login) {
        //隐藏没用的标题栏
        View title_bar = dialog_login.findViewById(R.id.title_bar);
        // The title bar stays in the layout but draws nothing, so the left icon keeps working.
        title_bar.setBackgroundResource(R.color.transparent);
        View iv_left = dialog_login.findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_login.dismiss();
            }
        });
        mHead = (ImageView) dialog_login.findViewById(R.id.iv_head);
        mName = (TextView) dialog_login.findViewById(R.id.tv_name);
        mUsername = (EditText) dialog_login.findViewById(R.id.et_username);
        mPassword = (EditText) dialog_login.findViewById(R.id.et_password);
        mLogin = dialog_login.findViewById(R.id.tv_login);
        mRegis = dialog_login.findViewById(R.id.tv_regist);
        mIvx = dialog_login.findViewById(R.id.iv_x);
        // Hides the view with id line and frees its space, since GONE removes it from the layout.
        dialog_login.findViewById(R.id.line).setVisibility(View.GONE);
    }

    /**
     * The close view gets no click listener here, so the caller must attach one.
     */
    public View getmIvx() {
        return mIvx;
    }

    public View getmLogin() {
        return mLogin;
    }

    public EditText getmPassword() {
        return mPassword;
    }

    public ImageView getmHead() {
        return mHead;
    }

    public TextView getmName() {
        return mName;
    }

    public EditText getmUsername() {
        return mUsername;
    }

    public View getmRegis() {
        return mRegis;
    }
}
