/*
 * Handles the screen shown after a failed password reset, where each of its two buttons unwinds
 * the fragment back stack by a different depth.
 */
package com.solrotra.sdk.oversea.na.module.user.email;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;

/**
 * 重置密码失败Fragment
 *
 */
public class ResetPwdFailFragment extends BaseFragment {

    private Button ignoreButton;

    private Button resetButton;

    private int dialogType = RSLoginActivity.DIALOG_TYPE_LOGIN;

    public static ResetPwdFailFragment newInstance(Bundle args) {
        ResetPwdFailFragment fragment = new ResetPwdFailFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            dialogType = arguments.getInt("extra_login_dialog_type", RSLoginActivity.DIALOG_TYPE_LOGIN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_email_reset_pwd_fail", getActivity()), container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ignoreButton.getId()) {

            // Passes 3 to popFragments, one more than the reset button, so ignoring goes one
            // screen further back than retrying the reset does.
            popFragments(3);


        } else if (v.getId() == resetButton.getId()) {

            // Passes 2 to popFragments, one fewer than the ignore button.
            popFragments(2);

        }

    }

    private void initViews(View rootView) {
        ignoreButton = rootView.findViewById(ResourcesUtils.getID("rs_btn_reset_pwd_fail_ignore", getActivity()));
        resetButton = rootView.findViewById(ResourcesUtils.getID("rs_btn_reset_pwd_fail_reset", getActivity()));

        // Both buttons route their clicks through addRippleEffect to this fragment's onClick.
        addRippleEffect(ignoreButton, this);
        addRippleEffect(resetButton, this);
    }
}
