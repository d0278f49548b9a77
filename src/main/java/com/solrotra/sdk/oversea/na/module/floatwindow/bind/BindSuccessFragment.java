/*
 * Shows a confirmation screen after a bind or password change succeeds, then moves on to
 * BindAccountFragment when the user taps the return button or after a three-second countdown. The
 * int stored under KEY_SUCCESS_VIEW_TYPE picks which title string appears. The whole arguments
 * bundle is passed on unchanged to the next screen. The theme is applied while the views are being
 * looked up, before onViewCreated sets the title. The timer is started only when arguments exist,
 * and it is cancelled both on navigation and when the view is destroyed.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.bind;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;

public class BindSuccessFragment extends BaseFragment {
    /**
     * Bundle key whose int value selects the title; when the key is absent, getInt falls back to
     * TYPE_EMAIL.
     */
    public static final String KEY_SUCCESS_VIEW_TYPE = "param_success_view_type";
    /**
     * 绑定邮箱成功
     */
    public static final int TYPE_EMAIL = 1;
    /**
     * 绑定Google账号成功
     */
    public static final int TYPE_GOOGLE = 2;
    /**
     * 绑定Facebook账号成功
     */
    public static final int TYPE_FACEBOOK = 3;
    /**
     * 修改密码成功
     */
    public static final int TYPE_PASSWORD = 4;

    private TextView titleText;
    private TextView countdownText;
    private Button returnButton;
    private TextView successText;
    private ImageView successIcon;

    /**
     * Arguments are attached only when non-null. A fragment built with null keeps the layout's own
     * title and never starts the countdown, so only the return button leaves it.
     */
    public static BindSuccessFragment newInstance(Bundle args) {
        BindSuccessFragment fragment = new BindSuccessFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        View rootView = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_float_bind_success", getActivity()),
                container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // With an arguments bundle that lacks this key, the default of TYPE_EMAIL shows the
            // bind-email title.
            int viewType = args.getInt(KEY_SUCCESS_VIEW_TYPE, TYPE_EMAIL);
            switch (viewType) {
                case TYPE_EMAIL:
                    titleText.setText(ResourcesUtils.getStringID("rastar_sdk_bind_email", getActivity()));
                    break;
                case TYPE_GOOGLE:
                    titleText.setText(ResourcesUtils.getStringID("rastar_sdk_bind_google", getActivity()));
                    break;
                case TYPE_FACEBOOK:
                    titleText.setText(ResourcesUtils.getStringID("rastar_sdk_bind_facebook", getActivity()));
                    break;
                case TYPE_PASSWORD:
                    titleText.setText(ResourcesUtils.getStringID("rastar_sdk_change_password", getActivity()));
                    break;
                // An unknown type keeps the title from the layout, but the countdown below still
                // starts.
                default:
                    break;
            }
            countDownTimer.start();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops later onTick or onFinish calls from writing to countdownText or
        // navigating once the view is gone.
        countDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        // The return button gets its click listener through addRippleEffect in initViews.
        if (v.getId() == returnButton.getId()) {
            //返回上一页
            goToNextPage();
        }
    }


    private void initViews(View rootView) {
        titleText = (TextView) rootView.findViewById(ResourcesUtils.getID(
                "rs_bs_title_tv", getActivity()));
        countdownText = (TextView) rootView.findViewById(ResourcesUtils.getID(
                "rs_bs_countdown_tv", getActivity()));
        returnButton = (Button) rootView.findViewById(ResourcesUtils.getID(
                "rs_bs_return_btn", getActivity()));
        successText = (TextView) rootView.findViewById(ResourcesUtils.getID(
                "rs_bs_success_tv", getActivity()));
        successIcon = (ImageView) rootView.findViewById(ResourcesUtils.getID(
                "rs_bs_success_img", getActivity()));

        applyTheme(getActivity());
        addRippleEffect(returnButton, this);
    }

    private void applyTheme(Context context) {
        // A session language of "1" selects white text and the _p success icon. No session, or any
        // other language value, gives black text and the _l icon.
        if (RastarSdkCore.getInstance().userSession != null && "1".equals(RastarSdkCore.getInstance().userSession.language)) {
            titleText.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", context));
            successText.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", context));
            successIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_success_icon_p", context));
        } else {
            titleText.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", context));
            successText.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", context));
            successIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_success_icon_l", context));
        }
    }

    /**
     * Built as a field initializer, so it exists before any view does. It runs 3000 ms in total
     * and ticks every 1000 ms. Each tick shows the remaining whole seconds by integer division, so
     * 2990 ms left displays "2".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
        public void onTick(long millisUntilFinished) {
            countdownText.setText(getString(ResourcesUtils.getStringID("rastar_sdk_exit_in", getActivity())) + String
                    .valueOf
                            (millisUntilFinished / 1000) + " " + getString(ResourcesUtils.getStringID
                    ("restar_sdk_second", getActivity())));
        }

        public void onFinish() {
            LogUtils.d("float", "onFinish");
            // Expiry takes the same path as tapping the return button.
            goToNextPage();
        }
    };

    private void goToNextPage() {
        // Forwards this fragment's own arguments, including the view type. Calling cancel right
        // after is harmless when the call comes from onFinish, and it stops the countdown when the
        // button is tapped early.
        addFragmentNoAnim(BindAccountFragment.newInstance(getArguments()));
        countDownTimer.cancel();
    }


}
