/*
 * Email sign-in screen with two modes, password or verification code, shown by swapping two input
 * containers. Clicks are checked locally and then passed to the EmailLoginPresenter created in
 * onCreate, which reports back through the view callbacks. The get-code button runs a 60-second
 * resend countdown driven by handler messages that reschedule themselves, and onDestroyView and
 * resetCodeCountdown cancel it. On success the fields are cleared, RESULT_OK is set and control
 * passes to handleBackStackEmpty. The forget and register buttons add further fragments with this
 * fragment's own arguments.
 */
package com.solrotra.sdk.oversea.na.module.user.email;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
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

import com.solrotra.sdk.library.utils.RegexUtils;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.config.SdkConfig;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.agreement.AgreementDialog;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.module.user.contract.EmailLoginContract;
import com.solrotra.sdk.oversea.na.module.user.presenter.EmailLoginPresenter;

/**
 * 邮箱登录页面
 */
public class EmailLoginFragment extends BaseFragment implements Handler.Callback, EmailLoginContract.EmailLoginView {

    /** handler 操作在主线程中执行的 id */
    private static final int MSG_COUNTDOWN = 0x01;

    /**
     * Set in onCreate through setPresenter, so it is non-null by the time a click reaches onClick.
     */
    private EmailLoginContract.EmailLoginPresenter presenter;

    private ImageButton backButton;

    private EditText emailInput;
    private EditText passwordInput;
    private EditText codeInput;

    private View passwordContainer;
    private View codeContainer;

    private ImageButton eyeButton;
    private Button getCodeButton;
    private Button loginButton;
    private Button switchModeButton;
    private Button registerButton;
    private Button forgetButton;
    /** 计数器格式 */
    private String countdownFormat = "";
    /** 消息承接 */
    private Handler handler = new Handler(Looper.myLooper(), this);

    /**
     * Becomes the presenter's isLogin flag: true only for DIALOG_TYPE_LOGIN, so DIALOG_TYPE_SWITCH
     * or any other value passes false.
     */
    private int loginDialogType = RSLoginActivity.DIALOG_TYPE_LOGIN;

    public static EmailLoginFragment newInstance(Bundle bundle) {
        EmailLoginFragment fragment = new EmailLoginFragment();
        // With a null bundle no arguments are set, and onCreate keeps loginDialogType at
        // DIALOG_TYPE_LOGIN.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            loginDialogType = args.getInt(RSLoginActivity.EXTRA_LOGIN_DIALOG_TYPE, RSLoginActivity.DIALOG_TYPE_LOGIN);
        }

        setPresenter(new EmailLoginPresenter(getActivity(), this));

        // Appends a seconds placeholder to the resend label, which handleMessage fills; for
        // example, countdown 42 gives the label followed by a space and 42s.
        countdownFormat = getString(ResourcesUtils.getStringID("rastar_sdk_resend", getActivity())) + " %ds";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_email_login", getActivity()),
                                     container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pending ticks reschedule themselves every second, so without this they would keep
        // running and keep updating the old button after the view is gone.
        if (handler != null && handler.hasMessages(MSG_COUNTDOWN)) {
            handler.removeMessages(MSG_COUNTDOWN);
        }
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void onLoginSuccess() {
        // All three inputs are cleared before leaving, so the entered password or code does not
        // stay in the fields.
        emailInput.setText("");
        passwordInput.setText("");
        codeInput.setText("");
        // RESULT_OK carries no data, and handleBackStackEmpty is then called.
        setResultWithData(Activity.RESULT_OK, null);
        handleBackStackEmpty();
    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showError(String errorMessage) {
        showToast(errorMessage);
    }

    @Override
    public void showCodeSent(String message) {
        showToast(message);

        // Focus moves to the code field while the countdown started by the click keeps running.
        codeInput.requestFocus();
    }

    @Override
    public void resetCodeCountdown(String message) {
        showToast(message);

        // Cancels the running countdown and restores the label and the enabled state at once, so a
        // new code can be requested without waiting out the 60 seconds.
        if (handler != null && handler.hasMessages(MSG_COUNTDOWN)) {
            handler.removeMessages(MSG_COUNTDOWN);
        }
        getCodeButton.setText(getString(ResourcesUtils.getStringID("rastar_sdk_get_verification_code", getActivity())));
        getCodeButton.setEnabled(true);
    }

    @Override
    public void setPresenter(EmailLoginContract.EmailLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Clicks are told apart by comparing the view id with the buttons bound in bindViews. The
        // back path clears email and password but leaves the code field.
        if (v.getId() == backButton.getId()) {
            emailInput.setText("");// 清空EmailInput
            passwordInput.setText(""); // 清空passwordInput
            goBack();
        } else if (v.getId() == loginButton.getId()) {
            // The email is checked first in both modes. Each failed check shows its own toast and
            // stops here, so the presenter gets only trimmed, non-empty values.
            if (validateEmail()) {
                if (isPasswordMode()) {
                    if (validatePassword()) {
                        presenter.loginWithPassword(emailInput.getText().toString().trim(),
                                                    passwordInput.getText().toString().trim(),
                                                    loginDialogType == RSLoginActivity.DIALOG_TYPE_LOGIN);
                    }
                } else {
                    if (validateCode()) {
                        presenter.loginWithCode(emailInput.getText().toString().trim(),
                                                codeInput.getText().toString().trim(),
                                                loginDialogType == RSLoginActivity.DIALOG_TYPE_LOGIN);
                    }
                }
            }
        } else if (v.getId() == switchModeButton.getId()) {
            updateLoginMode();
        } else if (v.getId() == forgetButton.getId()) {
            emailInput.setText("");// 清空EmailInput
            passwordInput.setText("");// 清空passwordInput
            // Passes this fragment's arguments on, so the reset screen receives the same dialog
            // type.
            addFragmentNoAnim(ResetPwdVerifyFragment.newInstance(getArguments()));
        } else if (v.getId() == eyeButton.getId()) {
            // The eye button's tag records visibility. HideReturnsTransformationMethod shows the
            // password as plain text, and PasswordTransformationMethod masks it again.
            if (isPasswordVisible()) {
                // change to close eye
                eyeButton.setTag(false);
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                eyeButton.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_close_eye", "drawable", getActivity()));
            } else {
                // change to open eye
                eyeButton.setTag(true);
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                eyeButton.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_open_eye", "drawable", getActivity()));
            }
        } else if (v.getId() == getCodeButton.getId()) {
            // The code field is cleared even when the email then fails validation.
            codeInput.setText("");
            if (validateEmail()) {
                // The button is disabled and the countdown started before the presenter call, so
                // taps are ignored while it counts down. The first message, carrying 60, is
                // handled at once and shows 60s.
                getCodeButton.setEnabled(false);
                handler.sendMessage(handler.obtainMessage(MSG_COUNTDOWN, 60, 0));
                presenter.sendVerificationCode(emailInput.getText().toString().trim());
            }
        } else if (v.getId() == registerButton.getId()) {
            SdkConfig sdkConfig = RastarSdkCore.getInstance().getUserSession();
            // When a user session exists with floatWindowEnabled set, the AgreementDialog comes
            // first and only its positive button opens registration; otherwise registration opens
            // directly.
            if (sdkConfig != null && sdkConfig.floatWindowEnabled) {
                showLoginRequiredDialog();
            } else {
                addFragmentNoAnim(EmailRegisterFragment.newInstance(getArguments()));
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns true only for MSG_COUNTDOWN, so other messages are left unhandled.
        boolean result = false;
        switch (msg.what) {
        case MSG_COUNTDOWN:
            result = true;
            // Breaking here without rescheduling ends the countdown when the button is not bound.
            if (getCodeButton == null) {
                break;
            }

            int countdown = msg.arg1;
            // Trace: the first tick carries 60 and shows 60s, and each later tick, one second
            // apart, carries one less. The tick with 0 restores the label and re-enables the
            // button, about 60 seconds after the tap.
            if (countdown == 0) {
                getCodeButton.setText(getString(ResourcesUtils.getStringID("rastar_sdk_get_verification_code", getActivity())));
                getCodeButton.setEnabled(true);
            } else {
                getCodeButton.setText(String.format(countdownFormat, countdown));
                // The pre-decrement puts the next, smaller value into the delayed message.
                handler.sendMessageDelayed(handler.obtainMessage(MSG_COUNTDOWN, --countdown, 0), 1000);
            }

            break;
        }

        return result;
    }

    private void bindViews(View view) {
        emailInput = view.findViewById(ResourcesUtils.getID("rs_esi_email_etv", getActivity()));
        passwordInput = view.findViewById(ResourcesUtils.getID("rs_esi_pwd_etv", getActivity()));
        codeInput = view.findViewById(ResourcesUtils.getID("rs_et_verification_code", getActivity()));

        eyeButton = view.findViewById(ResourcesUtils.getID("rs_esi_eye_btn", getActivity()));
        getCodeButton = view.findViewById(ResourcesUtils.getID("rs_ecsi_get_code_btn", getActivity()));
        loginButton = view.findViewById(ResourcesUtils.getID("rs_esi_sign_in_btn", getActivity()));
        switchModeButton = view.findViewById(ResourcesUtils.getID("rs_btn_change_login_type", getActivity()));
        registerButton = view.findViewById(ResourcesUtils.getID("rs_btn_register_account", getActivity()));
        forgetButton = view.findViewById(ResourcesUtils.getID("rs_esi_forget_btn", getActivity()));
        backButton = view.findViewById(ResourcesUtils.getID("rs_esi_back_btn", getActivity()));

        passwordContainer = view.findViewById(ResourcesUtils.getID("rs_ll_pwd_container", getActivity()));
        codeContainer = view.findViewById(ResourcesUtils.getID("rs_ll_code_container", getActivity()));

        // The email field gets an email keyboard. The password's input type plus
        // PasswordTransformationMethod starts it masked, which matches isPasswordVisible returning
        // false while the eye tag is unset.
        int emailInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        emailInput.setInputType(emailInputType);
        int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        passwordInput.setInputType(inputType);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

        restrictToSingleByteChars(passwordInput);
        // The seven buttons are passed to addRippleEffect together with this fragment; onClick
        // dispatches on the ids of exactly these buttons.
        addRippleEffect(loginButton, this);
        addRippleEffect(switchModeButton, this);
        addRippleEffect(forgetButton, this);
        addRippleEffect(getCodeButton, this);
        addRippleEffect(backButton, this);
        addRippleEffect(eyeButton, this);
        addRippleEffect(registerButton, this);

        emailInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
        codeInput.addTextChangedListener(textWatcher);

        // switchModeButton has no tag yet, so isPasswordMode reports true, and this first call
        // opens the screen in code mode and stores false in the tag.
        updateLoginMode();
    }

    /**
     * Flips between the modes based on the current tag and clears all three inputs each time, so
     * text typed in one mode never carries over.
     */
    private void updateLoginMode() {
        emailInput.setText("");
        passwordInput.setText("");
        codeInput.setText("");
        if (isPasswordMode()) {
            passwordContainer.setVisibility(View.GONE);
            codeContainer.setVisibility(View.VISIBLE);
            // Code mode is now shown, so the switch button is labelled with the password mode.
            switchModeButton.setText(ResourcesUtils.getStringID("rastar_sdk_sign_in_password", getActivity()));
            forgetButton.setVisibility(View.VISIBLE);
            switchModeButton.setTag(false);
        } else {
            passwordContainer.setVisibility(View.VISIBLE);
            codeContainer.setVisibility(View.GONE);
            // Password mode is now shown, and the tag value true makes isPasswordMode report it.
            switchModeButton.setText(ResourcesUtils.getStringID("rastar_sdk_sign_in_verification_code", getActivity()));
            forgetButton.setVisibility(View.VISIBLE);
            switchModeButton.setTag(true);
        }
    }

    /**
     * Only BUTTON_POSITIVE opens EmailRegisterFragment with this fragment's arguments; other
     * buttons do nothing here.
     */
    private void showLoginRequiredDialog() {
        AgreementDialog dialog = new AgreementDialog(getActivity());
        dialog.setButtonListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    addFragmentNoAnim(EmailRegisterFragment.newInstance(getArguments()));
                    break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Reads the mode from switchModeButton's tag. No tag counts as password mode; otherwise the
     * tag's text must parse as true, so Boolean false means code mode.
     */
    private boolean isPasswordMode() {
        Object tag = switchModeButton.getTag();
        boolean passwordMode = true;
        if (tag != null) {
            try {
                passwordMode = Boolean.parseBoolean(String.valueOf(tag));
            } catch (Exception e) {
            }
        }
        return passwordMode;
    }

    /**
     * Same tag parsing on eyeButton, but here a missing tag means hidden.
     */
    private boolean isPasswordVisible() {
        Object tag = eyeButton.getTag();
        boolean visible = false;
        if (tag != null) {
            try {
                visible = Boolean.parseBoolean(String.valueOf(tag));
            } catch (Exception e) {
            }
        }
        return visible;
    }

    private boolean validateEmail() {
        // The email must be non-empty after trimming and pass RegexUtils.isEmail; on failure the
        // incorrect-email toast is shown and false is returned.
        String email = emailInput.getText().toString().trim();
        boolean valid = false;
        if (!TextUtils.isEmpty(email) && RegexUtils.isEmail(email)) {
            valid = true;
        } else {
            showMessage(getString(ResourcesUtils.getStringID("rastar_sdk_email_incorrect_tips", getActivity())));
        }
        return valid;
    }

    private boolean validatePassword() {
        // Only emptiness is checked: a password of only spaces trims to empty and is rejected, and
        // there is no length or character rule here.
        String password = passwordInput.getText().toString().trim();
        boolean valid = false;
        if (!TextUtils.isEmpty(password)) {
            valid = true;
        } else {
            showMessage(getString(ResourcesUtils.getStringID("rastar_sdk_password_incorrect_tips", getActivity())));
        }
        return valid;
    }

    private boolean validateCode() {
        // Same rule for the code: any non-empty trimmed text passes, with no length or digit check
        // here.
        String code = codeInput.getText().toString().trim();
        boolean valid = false;
        if (!TextUtils.isEmpty(code)) {
            valid = true;
        } else {
            showMessage(getString(ResourcesUtils.getStringID("rastar_sdk_verification_incorrect_tips", getActivity())));
        }
        return valid;
    }

    /** 输入框监听 */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
