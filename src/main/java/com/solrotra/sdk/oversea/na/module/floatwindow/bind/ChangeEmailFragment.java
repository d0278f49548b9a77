/*
 * Runs the first step of changing a bound email: the user requests a code for the current binding,
 * enters it, and an UnbindEmailPresenter verifies it. The presenter is created in onCreate with
 * this fragment as its view and answers through showError, showToast and onCodeVerified. On
 * success it opens BindEmailFragment with BIND_TYPE_CHANGE, which collects the new address. A
 * 60-second CountDownTimer guarded by timerRunning throttles code requests and is cancelled when
 * going back or when the view is destroyed.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.bind;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.DeviceIdUtils;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.ContentContract;
import com.solrotra.sdk.oversea.na.module.floatwindow.presenter.UnbindEmailPresenter;

/**
 * 解绑邮箱
 */

public class ChangeEmailFragment extends BaseFragment implements ContentContract.ContentView {

    private ImageButton backBtn;
    private EditText vcodeEdit;
    private Button getVcodeBtn;
    private TextView tipText;
    private Button nextBtn;
    private TextView titleText;
    private TextView boundTipText;
    private ImageView safeIcon;
    private LinearLayout safeLayout;

    /**
     * Trimmed code from the last checkVcode call, sent to verifyCode.
     */
    private String vcode;
    private CountDownTimer timer;
    /**
     * True from a code request until the countdown finishes or is cancelled; while true, further
     * taps do not call sendCode.
     */
    private boolean timerRunning = false;
    /**
     * 60 * 1000 = 60000 ms countdown with one tick every 1000 ms.
     */
    private long timerDuration = 60 * 1000;
    public ContentContract.ContentPresenter mPresenter;

    /**
     * Arguments are attached only when non-null; this fragment reads none of them itself.
     */
    public static ChangeEmailFragment newInstance(Bundle args) {
        ChangeEmailFragment changeEmailFragment = new ChangeEmailFragment();
        if (null != args) {
            changeEmailFragment.setArguments(args);
        }
        return changeEmailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter keeps this fragment as its view and reports results through its callbacks.
        setPresenter(new UnbindEmailPresenter(getActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_float_change_email", getActivity()), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels and nulls the timer so its ticks stop writing to the discarded button and a
        // recreated view can start a fresh countdown.
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerRunning = false;
        }
    }

    @Override
    public void onClick(View view) {
        tipText.setVisibility(View.GONE);
        if (view.getId() == getVcodeBtn.getId()) {
            // The code is requested before the timer starts, and the request carries no address,
            // unlike the bind screen.
            if (!timerRunning) {
                mPresenter.sendCode();
                timerRunning = true;
                LogUtils.d("timer start");
                timer = new CountDownTimer(timerDuration, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The label is the resend string plus the seconds left, e.g. 15900 ms
                        // gives 15900 / 1000 = 15 and the suffix "(15)".
                        getVcodeBtn.setText(String.format(getString(ResourcesUtils.getStringID("rastar_sdk_resend", getActivity())) + "(%d)", (int) ((millisUntilFinished / 1000))));
                    }

                    @Override
                    public void onFinish() {
                        LogUtils.d("timer onFinish");
                        // Clearing the flag once the full duration has passed allows the next code
                        // request.
                        timerRunning = false;
                        getVcodeBtn.setText(ResourcesUtils.getStringID("rastar_sdk_resend", getActivity()));
                    }
                }.start();
            } else {
                LogUtils.d("请稍后再试");
            }
        } else if (view.getId() == nextBtn.getId()) {
            // Only an empty code is rejected locally; the field is cleared before verifying, so
            // after a failed verification it is empty again for a new entry.
            if (checkVcode()) {
                if (getActivity() != null) {
                    DeviceIdUtils.hideSoftInput(getActivity(), nextBtn);
                }
                vcodeEdit.setText("");
                mPresenter.verifyCode(vcode);
            }
        } else if (view.getId() == backBtn.getId()) {
            if (getActivity() != null) {
                DeviceIdUtils.hideSoftInput(getActivity(), backBtn);
            }
            // Resets the button to the get-code label and frees the throttle, so returning to this
            // screen allows an immediate request.
            if (timer != null) {
                timer.cancel();
                timer = null;
                getVcodeBtn.setText(ResourcesUtils.getStringID("rastar_sdk_get_verification_code", getActivity()));
                timerRunning = false;
            }
            vcodeEdit.setText("");
            // When hasBackStackEntries reports none, going back shows EmailManagerFragment instead
            // of popping the stack.
            if (hasBackStackEntries()) {
                goBack();
            } else {
                addFragmentNoAnim(EmailManagerFragment.newInstance(null));
            }
        }
    }

    @Override
    public void showError(String message) {
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(message);
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onCodeVerified() {
        // BIND_TYPE_CHANGE makes BindEmailFragment request a "change_bind" code and call
        // changeBindEmail.
        Bundle bundle = new Bundle();
        bundle.putInt(BindEmailFragment.KEY_BIND_TYPE, BindEmailFragment.BIND_TYPE_CHANGE);
        addFragmentNoAnim(BindEmailFragment.newInstance(bundle));
    }

    @Override
    public void showToast(String message) {
        // Messages go into the same tip text as showError rather than into a separate toast.
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(message);
    }

    @Override
    public void setPresenter(ContentContract.ContentPresenter presenter) {
        mPresenter = presenter;
    }

    private void initViews(View view) {
        backBtn = view.findViewById(ResourcesUtils.getID("rs_cbe_back_btn", getActivity()));
        vcodeEdit = view.findViewById(ResourcesUtils.getID("rs_cbe_input_vcode_etv", getActivity()));
        getVcodeBtn = view.findViewById(ResourcesUtils.getID("rs_cbe_get_vcode_btn", getActivity()));
        tipText = view.findViewById(ResourcesUtils.getID("rs_cbe_incorrect_tip_tv", getActivity()));
        nextBtn = view.findViewById(ResourcesUtils.getID("rs_cbe_next_btn", getActivity()));
        boundTipText = view.findViewById(ResourcesUtils.getID("rs_cbe_change_bound_tip_tv", getActivity()));
        titleText = view.findViewById(ResourcesUtils.getID("rs_cbe_title_tv", getActivity()));
        safeIcon = view.findViewById(ResourcesUtils.getID("rs_cbe_safe_img", getActivity()));
        safeLayout = view.findViewById(ResourcesUtils.getID("rs_cbe_safe_ly", getActivity()));
        vcodeEdit.setInputType(129);
        tipText.setVisibility(View.GONE);
        // The theme is applied after the lookups, since applyTheme writes into each found widget.
        applyTheme(getActivity());
        addRippleEffect(backBtn, this);
        addRippleEffect(getVcodeBtn, this);
        addRippleEffect(nextBtn, this);
    }

    private void applyTheme(Context context) {
        // A session language of "1" selects the white, 1b3e63 and dark-suffixed resources; a null
        // session or any other value selects the light set.
        if ((RastarSdkCore.getInstance().userSession != null) && ("1".equals(RastarSdkCore.getInstance().userSession.language))) {
            titleText.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", context));
            boundTipText.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_eeeeee", context));
            safeLayout.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_color_1b3e63", context));
            vcodeEdit.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", context));
            vcodeEdit.setHintTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", context));
            getVcodeBtn.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", context));
            vcodeEdit.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", context));
            safeIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_safe_icon_l", context));
            tipText.setTextColor(ResourcesUtils.getColor("rastar_sdk_float_color_red_dark", context));
            nextBtn.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_color_red_dark", context));
        } else {
            titleText.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", context));
            boundTipText.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_666666", context));
            safeLayout.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_color_ededed", context));
            vcodeEdit.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", context));
            vcodeEdit.setHintTextColor(ResourcesUtils.getColor("rastar_sdk_color_666666", context));
            getVcodeBtn.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_666666", context));
            safeIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_safety_icon", context));
            tipText.setTextColor(ResourcesUtils.getColor("rastar_sdk_float_color_red_light", context));
            nextBtn.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_color_red_light", context));
        }
    }

    private boolean checkVcode() {
        boolean ret = false;
        // Stores the trimmed code; only an empty value is rejected, with the verification tip
        // shown.
        vcode = this.vcodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(vcode)) {
            tipText.setText(ResourcesUtils.getStringID("rastar_sdk_verification_incorrect_tips", getActivity()));
            tipText.setVisibility(View.VISIBLE);
        } else {
            ret = true;
        }
        return ret;
    }
}
