/*
 * Collects an email address, a verification code and a password, checks each field locally, and
 * passes them to an EmailBindPresenter. The fields are sent either as a first-time bind or as a
 * change of bound email, depending on the int stored under KEY_BIND_TYPE in the fragment
 * arguments. onCreate creates the presenter and reads the bind type before onCreateView looks up
 * and themes every widget. One onClick handles all four buttons by view id, and the presenter
 * replies through the FlowView callbacks, which write into the shared tip text or move on to
 * BindSuccessFragment. A 60-second CountDownTimer, guarded by timerRunning, throttles code
 * requests and is cancelled on back, on a failed step 1 and when the view is destroyed.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.bind;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.solrotra.sdk.library.utils.RegexUtils;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.DeviceIdUtils;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.FlowConstants;
import com.solrotra.sdk.oversea.na.module.floatwindow.presenter.EmailBindPresenter;

/**
 * 绑定邮箱或者切换邮箱
 */

public class BindEmailFragment extends BaseFragment implements FlowConstants.FlowView {
    /**
     * Argument key read in onCreate; its value decides which presenter call and which code-request
     * type onClick uses.
     */
    public static final String KEY_BIND_TYPE = "param_bind_type";
    /**
     * Default when the arguments or the key are absent; leads to bindEmail and the "bind" code
     * type.
     */
    public static final int BIND_TYPE_NEW = 1;
    /**
     * Leads to changeBindEmail and the "change_bind" code type; ChangeEmailFragment passes this
     * value after its code is verified.
     */
    public static final int BIND_TYPE_CHANGE = 2;
    private ImageButton backBtn;
    private LinearLayout emailLayout;
    private LinearLayout safeLayout;
    private LinearLayout pwdLayout;
    private ImageView emailIcon;
    private ImageView safeIcon;
    private ImageView lockIcon;
    private EditText emailEdit;
    private EditText vcodeEdit;
    private EditText pwdEdit;
    private Button getVcodeBtn;
    private ImageButton eyeBtn;
    private TextView tipText;
    private Button bindBtn;
    private TextView titleText;

    /**
     * Trimmed field values, refreshed by the check methods just before each presenter call, so
     * they hold whatever was last validated.
     */
    private String email, vcode, password;
    private CountDownTimer timer;
    /**
     * Set true when a countdown starts and false when it finishes or is cancelled; while true,
     * requestVcode starts no timer and asks for no code.
     */
    private boolean timerRunning = false;
    /**
     * Countdown length of 60 * 1000 = 60000 ms, with one tick every 1000 ms.
     */
    private long timerDuration = 60 * 1000;

    /**
     * Stays the new-bind type unless the arguments carry another value.
     */
    private int bindType = BIND_TYPE_NEW;

    /**
     * Created in onCreate through setPresenter.
     */
    public FlowConstants.FlowPresenter mPresenter;

    /**
     * Arguments are attached only when non-null; with a null bundle getArguments() stays null and
     * onCreate keeps BIND_TYPE_NEW.
     */
    public static BindEmailFragment newInstance(Bundle args) {
        BindEmailFragment bindEmailFragment = new BindEmailFragment();
        if (null != args) {
            bindEmailFragment.setArguments(args);
        }
        return bindEmailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment as its view, so its results come back through
        // showError, showMessage, onBindSuccess and onRequestFailed.
        setPresenter(new EmailBindPresenter(getActivity(), this));
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key falls back to BIND_TYPE_NEW, and onClick treats any value other than
            // BIND_TYPE_CHANGE as a new bind.
            bindType = bundle.getInt(KEY_BIND_TYPE, BIND_TYPE_NEW);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_float_bind_email", getActivity()), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is told to stop before the views go away; the timer is also cancelled and
        // nulled so a late onTick does not write to a detached button and a recreated view can
        // start a fresh countdown.
        mPresenter.onStop();
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerRunning = false;
        }
    }

    @Override
    public void onClick(View view) {
        // Every click first hides the previous tip; a failing check below shows it again with its
        // own message.
        tipText.setVisibility(View.GONE);
        if (view.getId() == getVcodeBtn.getId()) {
            // A code can only be requested for a valid address; checkEmail also stores the trimmed
            // address in email.
            if (checkEmail()) {
                if (BIND_TYPE_CHANGE == bindType) {
                    requestVcode(email, "change_bind");
                } else {
                    requestVcode(email, "bind");
                }
            }
        } else if (view.getId() == bindBtn.getId()) {
            if (getActivity() != null) {
                DeviceIdUtils.hideSoftInput(getActivity(), bindBtn);
            }
            // Short-circuit order means the first failing check writes the tip and the rest are
            // skipped, so a bad email with an empty code reports only the email error.
            if (checkEmail() && checkVcode() && checkPassword()) {
                if (BIND_TYPE_CHANGE == bindType) {
                    mPresenter.changeBindEmail(email, vcode, password);
                } else {
                    mPresenter.bindEmail(email, vcode, password);
                }
            }
        } else if (view.getId() == eyeBtn.getId()) {
            // The tag records whether the password is visible; it starts unset, which counts as
            // hidden, so the first tap reveals it.
            Object tag = eyeBtn.getTag();
            if (tag != null && (Boolean) tag) {
                pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                eyeBtn.setImageResource(
                        ResourcesUtils.getDrawableID("rastar_sdk_close_eye", getActivity()));
                eyeBtn.setTag(false);
            } else {
                pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                eyeBtn.setImageResource(
                        ResourcesUtils.getDrawableID("rastar_sdk_open_eye", getActivity()));
                eyeBtn.setTag(true);
            }
        } else if (view.getId() == backBtn.getId()) {
            if (getActivity() != null) {
                DeviceIdUtils.hideSoftInput(getActivity(), backBtn);
            }
            // Back clears all three inputs and stops any countdown; timerRunning false lets a
            // later request start a new timer.
            emailEdit.setText("");
            vcodeEdit.setText("");
            pwdEdit.setText("");
            if (timer != null) {
                timer.cancel();
                getVcodeBtn.setText(ResourcesUtils.getStringID("rastar_sdk_get_verification_code", getActivity()));
                timerRunning = false;
            }
            goBack();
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
    public void showMessage(String msg) {
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(msg);
    }

    @Override
    public void onBindSuccess() {
        emailEdit.setText("");
        vcodeEdit.setText("");
        pwdEdit.setText("");
        Bundle bundle = new Bundle();
        bundle.putInt(BindSuccessFragment.KEY_SUCCESS_VIEW_TYPE, BindSuccessFragment.TYPE_EMAIL);
        addFragmentNoAnim(BindSuccessFragment.newInstance(bundle));
    }

    @Override
    public void onRequestFailed(int step) {
        // Only a failure of step 1 resets the countdown so another code can be asked for at once;
        // failures of other steps leave the timer running.
        if (1 == step) {
            if (timer != null) {
                timer.cancel();
                getVcodeBtn.setText(ResourcesUtils.getStringID("rastar_sdk_get_verification_code", getActivity()));
                timerRunning = false;
            }
        }
    }

    @Override
    public void setPresenter(FlowConstants.FlowPresenter presenter) {
        mPresenter = presenter;
    }

    private void initViews(View view) {
        backBtn = view.findViewById(ResourcesUtils.getID("rs_be_back_btn", getActivity()));
        emailLayout = view.findViewById(ResourcesUtils.getID("rs_be_email_ly", getActivity()));
        safeLayout = view.findViewById(ResourcesUtils.getID("rs_be_safe_ly", getActivity()));
        pwdLayout = view.findViewById(ResourcesUtils.getID("rs_be_pwd_ly", getActivity()));
        emailIcon = view.findViewById(ResourcesUtils.getID("rs_be_email_img", getActivity()));
        safeIcon = view.findViewById(ResourcesUtils.getID("rs_be_safe_img", getActivity()));
        lockIcon = view.findViewById(ResourcesUtils.getID("rs_be_lock_img", getActivity()));
        emailEdit = view.findViewById(ResourcesUtils.getID("rs_be_input_email_etv", getActivity()));
        vcodeEdit = view.findViewById(ResourcesUtils.getID("rs_be_input_vcode_etv", getActivity()));
        pwdEdit = view.findViewById(ResourcesUtils.getID("rs_be_input_pwd_etv", getActivity()));
        getVcodeBtn = view.findViewById(ResourcesUtils.getID("rs_be_get_vcode_btn", getActivity()));
        eyeBtn = view.findViewById(ResourcesUtils.getID("rs_be_eye_btn", getActivity()));
        tipText = view.findViewById(ResourcesUtils.getID("rs_be_exist_tip_tv", getActivity()));
        bindBtn = view.findViewById(ResourcesUtils.getID("rs_be_binding_btn", getActivity()));
        titleText = view.findViewById(ResourcesUtils.getID("rs_bind_email_title", getActivity()));

        emailEdit.setInputType(33);
        pwdEdit.setInputType(129);
        vcodeEdit.setInputType(129);

        restrictToSingleByteChars(pwdEdit);
        // The theme is applied only after every widget is looked up, since applyTheme writes into
        // each of them.
        applyTheme(getActivity());
        // Each button gets this fragment as its listener, which routes taps to onClick.
        addRippleEffect(backBtn, this);
        addRippleEffect(getVcodeBtn, this);
        addRippleEffect(eyeBtn, this);
        addRippleEffect(bindBtn, this);
        // One shared watcher hides the tip as soon as any of the three fields is edited.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tipText.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        emailEdit.addTextChangedListener(textWatcher);
        vcodeEdit.addTextChangedListener(textWatcher);
        pwdEdit.addTextChangedListener(textWatcher);
        // The password starts masked, matching the unset eye tag that onClick treats as hidden.
        pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        tipText.setVisibility(View.GONE);
    }

    private void applyTheme(Context context) {
        // A session language of "1" selects the dark-suffixed colours and icons; a null session or
        // any other value selects the light set.
        if ((RastarSdkCore.getInstance().userSession != null) && ("1".equals(RastarSdkCore.getInstance().userSession.language))) {
            titleText.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", context));
            emailLayout.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_input_bg_dark", context));
            safeLayout.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_input_bg_dark", context));
            pwdLayout.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_input_bg_dark", context));
            emailIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_email_icon_white", context));
            safeIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_safe_icon_l", context));
            lockIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_lock_icon_l", context));
            emailEdit.setHintTextColor(ResourcesUtils.getColor("rastar_sdk_float_item_hint_color_dark", context));
            vcodeEdit.setHintTextColor(ResourcesUtils.getColor("rastar_sdk_float_item_hint_color_dark", context));
            pwdEdit.setHintTextColor(ResourcesUtils.getColor("rastar_sdk_float_item_hint_color_dark", context));
            emailEdit.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", context));
            vcodeEdit.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", context));
            pwdEdit.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", context));
            getVcodeBtn.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_eeeeee", context));
            tipText.setTextColor(ResourcesUtils.getColor("rastar_sdk_float_color_red_dark", context));
            bindBtn.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_color_red_dark", context));
        } else {
            titleText.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", context));
            emailLayout.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_input_bg_light", context));
            safeLayout.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_input_bg_light", context));
            pwdLayout.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_input_bg_light", context));
            emailIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_user_email_icon", context));
            safeIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_safety_icon", context));
            lockIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_user_lock_icon", context));
            emailEdit.setHintTextColor(ResourcesUtils.getColor("rastar_sdk_float_item_hint_color_light", context));
            vcodeEdit.setHintTextColor(ResourcesUtils.getColor("rastar_sdk_float_item_hint_color_light", context));
            pwdEdit.setHintTextColor(ResourcesUtils.getColor("rastar_sdk_float_item_hint_color_light", context));
            emailEdit.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", context));
            vcodeEdit.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", context));
            pwdEdit.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", context));
            getVcodeBtn.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_666666", context));
            tipText.setTextColor(ResourcesUtils.getColor("rastar_sdk_float_color_red_light", context));
            bindBtn.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_color_red_light", context));
        }
    }

    private boolean checkEmail() {
        boolean ret = false;
        // Stores the trimmed address; an empty value or one rejected by RegexUtils.isEmail shows
        // the email tip and returns false.
        email = this.emailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(email) || !RegexUtils.isEmail(email)) {
            tipText.setText(ResourcesUtils.getResourcesID("rastar_sdk_email_incorrect_tips", "string", getActivity()));
            tipText.setVisibility(View.VISIBLE);
        } else {
            ret = true;
        }
        return ret;
    }

    private boolean checkVcode() {
        boolean ret = false;
        // Only emptiness is rejected here; whether the code is right is left to the presenter
        // call.
        vcode = this.vcodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(vcode)) {
            tipText.setText(ResourcesUtils.getResourcesID("rastar_sdk_verification_incorrect_tips", "string", getActivity()));
            tipText.setVisibility(View.VISIBLE);
        } else {
            ret = true;
        }
        return ret;
    }

    private boolean checkPassword() {
        boolean ret = false;
        // Spaces are trimmed before the check, so a password of only spaces counts as empty and is
        // rejected.
        password = this.pwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            tipText.setText(ResourcesUtils.getResourcesID("rastar_sdk_password_incorrect_tips", "string", getActivity()));
            tipText.setVisibility(View.VISIBLE);
        } else {
            ret = true;
        }
        return ret;
    }

    private void requestVcode(String email, String type) {
        // The countdown starts before the presenter is asked for a code, so a second tap within 60
        // seconds only logs and sends nothing; onRequestFailed(1) cancels it if the request fails.
        if (!timerRunning) {
            timerRunning = true;
            LogUtils.d("timer start");
            timer = new CountDownTimer(timerDuration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows the resend string followed by whole seconds left, e.g. 42500 ms gives
                    // 42500 / 1000 = 42 and the suffix "(42)".
                    getVcodeBtn.setText(getResources().
                            getString(ResourcesUtils.getStringID("rastar_sdk_resend", getActivity()))
                            + "(" + (int) ((millisUntilFinished / 1000)) + ")");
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
            mPresenter.sendEmailCode(email, type);
        } else {
            LogUtils.d("请稍后再试");
        }
    }
}
