/*
 * Shows a float-window prompt asking a user whose account is already bound whether to switch
 * accounts. onCreateView inflates the layout, and initViews routes both buttons to this fragment's
 * onClick through addRippleEffect and sets the title color from the session language. Cancel
 * either pops the back stack or, when the stack is empty, opens BindAccountFragment. Switch calls
 * handleBackStackEmpty and then passes the current activity to UserManager.switchAccount.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.bind;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.user.UserManager;

public class BoundSwitchAccountFragment extends BaseFragment {

    /**
     * 绑定开关账号提示
     */
    private TextView titleView;

    private Button switchButton;
    private Button cancelButton;

    /**
     * Arguments are set only for a non-null bundle, so newInstance(null) leaves getArguments()
     * null; this fragment never reads its arguments anyway.
     */
    public static BoundSwitchAccountFragment newInstance(Bundle bundle) {
        BoundSwitchAccountFragment fragment = new BoundSwitchAccountFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_float_fragment_bound_switch_account_tips", getActivity()), container, false);
        initViews(view);
        return view;
    }

    /**
     * Buttons are told apart by view id, so initViews must have run before a click arrives; a
     * click on any other view reaches only the base handler.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == cancelButton.getId()) {
            if (hasBackStackEntries()) {
                goBack();
            } else {
                // With nothing on the back stack to return to, cancel opens BindAccountFragment
                // instead, without an animation.
                addFragmentNoAnim(BindAccountFragment.newInstance(null));
            }
        } else if (v.getId() == switchButton.getId()) {
            // handleBackStackEmpty runs first, and only then is the switch started. The switch
            // uses the activity held by the SDK core, not this fragment's own activity.
            handleBackStackEmpty();
            UserManager.getInstance().switchAccount(RastarSdkCore.getInstance().getCurrentActivity());
        }
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(ResourcesUtils.getID("rs_fw_tv_fragment_bound_switch_account_title", getActivity()));

        switchButton = (Button) view.findViewById(ResourcesUtils.getID("rs_fw_btn_fragment_bound_switch_account_switch", getActivity()));
        cancelButton = (Button) view.findViewById(ResourcesUtils.getID("rs_fw_btn_fragment_bound_switch_account_cancel", getActivity()));

        addRippleEffect(switchButton, this);
        addRippleEffect(cancelButton, this);

        updateTextColors();
    }

    /**
     * Skipped when the fragment is detached, because the color lookup needs the activity. A
     * missing session gives the black title; only language "1" gives the white one.
     */
    private void updateTextColors() {
        if (getActivity() != null) {
            if (RastarSdkCore.getInstance().userSession != null && "1".equals(RastarSdkCore.getInstance().userSession.language)) {
                titleView.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", getActivity()));
            } else {
                titleView.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", getActivity()));
            }
        }
    }

}
