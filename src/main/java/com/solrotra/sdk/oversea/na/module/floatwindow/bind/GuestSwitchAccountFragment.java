/*
 * Shows a float-window prompt for a guest account, offering to bind it or to switch to another
 * account. onCreateView builds the view, and initViews hooks both buttons to onClick and colors
 * the title and tips text by the session language. Bind returns to the previous page or opens
 * BindAccountFragment. Switch turns off the float window, hides the ball, stops online tracking,
 * reports a logout result to the session callback, and then starts the account switch.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.bind;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.user.UserManager;
import com.solrotra.sdk.oversea.na.track.TrackManager;

public class GuestSwitchAccountFragment extends BaseFragment {


    private TextView titleView;

    private Button bindButton;
    private Button switchButton;

    private TextView tipsView;

    /**
     * Only a non-null bundle becomes the arguments; this class reads none of them.
     */
    public static GuestSwitchAccountFragment newInstance(Bundle bundle) {
        GuestSwitchAccountFragment fragment = new GuestSwitchAccountFragment();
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
        View view = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_float_fragment_guest_switch_account_tips", getActivity()), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Bind follows the same path as cancel in the bound-user prompt: it pops the back stack if
        // there is an entry, and otherwise adds BindAccountFragment without animation.
        if (v.getId() == bindButton.getId()) {
            if (hasBackStackEntries()) {
                goBack();
            } else {
                addFragmentNoAnim(BindAccountFragment.newInstance(null));
            }
        } else if (v.getId() == switchButton.getId()) {
            // Before the switch starts, the float window flag is cleared, the ball is hidden and
            // online tracking is stopped. The session callback then gets a result with code 2010,
            // null data and a logout message. userSession and its callback are used here without
            // checks, so both must be set whenever the switch button can be clicked.
            RastarSdkCore.getInstance().floatWindowEnabled = false;
            FloatWindowManager.getInstance().hideFlowBall();
            TrackManager.getInstance().stopOnlineTracking();
            RastarSdkCore.getInstance().userSession.callback.onResult(new RastarResult(
                    2010,
                    null,
                    "logout operation."
            ));
            FloatWindowManager.getInstance().hideFlowBall();

            // The back-stack handling and the switch come last, after the game has already
            // received the logout result.
            handleBackStackEmpty();

            UserManager.getInstance().switchAccount(RastarSdkCore.getInstance().getCurrentActivity());
        }

    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(ResourcesUtils.getID("rs_fw_tv_fragment_guest_switch_account_title", getActivity()));
        tipsView = (TextView) view.findViewById(ResourcesUtils.getID("rs_fw_tv_fragment_guest_switch_account_tips", getActivity()));

        bindButton = (Button) view.findViewById(ResourcesUtils.getID("rs_fw_btn_fragment_guest_switch_account_bind", getActivity()));
        switchButton = (Button) view.findViewById(ResourcesUtils.getID("rs_fw_btn_fragment_guest_switch_account_switch", getActivity()));

        addRippleEffect(bindButton, this);
        addRippleEffect(switchButton, this);

        updateTextColors();
    }

    /**
     * Does nothing without an attached activity. Language "1" gives a white title with gray tips.
     * Anything else, including no session at all, gives a black title and tips in the 666666 color
     * resource.
     */
    private void updateTextColors() {
        if (getActivity() != null) {
            if (RastarSdkCore.getInstance().userSession != null && "1".equals(RastarSdkCore.getInstance().userSession.language)) {
                titleView.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", getActivity()));
                tipsView.setTextColor(ResourcesUtils.getColor("rastar_sdk_text_gray", getActivity()));
            } else {
                titleView.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", getActivity()));
                tipsView.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_666666", getActivity()));
            }
        }
    }

}
