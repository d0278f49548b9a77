/*
 * Drives the email sign-up screen: the user enters an email, requests a verification code, types
 * the code and a password, and submits. Input checks run in the fragment. Sending the code and
 * registering are handed to an EmailBindPresenter, which calls back through the AccountLoginView
 * methods to show toasts, stop the resend countdown on account errors, or finish with RESULT_OK. A
 * Handler owned by the fragment drives the resend countdown by re-posting one message per second.
 * The agreement checkboxes decide whether the register button is enabled, unless the user session
 * has floatWindowEnabled set.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;

import com.solrotra.sdk.library.utils.RegexUtils;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.config.SdkConfig;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.module.agreement.AgreementDialog;
import com.solrotra.sdk.oversea.na.module.user.presenter.EmailBindPresenter;
import com.solrotra.sdk.oversea.na.module.user.contract.AccountLoginContract;

/**
 * 邮箱注册Fragment
 *
 */
public class EmailRegisterFragment extends BaseFragment implements Handler.Callback,
        AccountLoginContract.AccountLoginView {

    /**
     * Message what for countdown ticks; arg1 carries the seconds remaining for that tick.
     */
    private static final int COUNTDOWN_MESSAGE = 1;

    /**
     * Filled in onCreate as the localized resend text followed by " %ds", so a tick carrying 42
     * renders as that text plus "42s".
     */
    private String countdownFormat = "";

    private ImageButton backButton;

    private EditText emailEdit;

    private EditText verificationCodeEdit;

    private Button getCodeButton;

    private EditText passwordEdit;

    private ImageButton togglePwdButton;

    private Button agreementButton;

    private Button privateButton;

    private CheckBox agreementCheck;

    private CheckBox privateCheck;

    private View agreementContainer;

    private View privateContainer;

    private Button registerButton;

    /**
     * Bound to the looper of the thread that constructs the fragment, with this fragment as its
     * callback, so countdown ticks reach handleMessage on that thread.
     */
    private Handler handler = new Handler(Looper.myLooper(), this);

    /**
     * Read from the arguments in onCreate; register compares it with DIALOG_TYPE_LOGIN and passes
     * the result as its last argument.
     */
    private int dialogType = RSLoginActivity.DIALOG_TYPE_LOGIN;

    private AccountLoginContract.AccountLoginPresenter presenter;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Arguments are attached only when non-null; onCreate then falls back to DIALOG_TYPE_LOGIN
     * when none were given.
     */
    public static EmailRegisterFragment newInstance(Bundle args) {
        EmailRegisterFragment fragment = new EmailRegisterFragment();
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

        // Stored through setPresenter; every sendVerificationCode and register call made from
        // onClick goes to this instance.
        setPresenter(new EmailBindPresenter(getActivity(), this));

        // Built here rather than at field initialisation because getString needs the fragment to
        // be attached to an activity.
        countdownFormat = getString(ResourcesUtils.getStringID("rastar_sdk_resend", getActivity())) + " %ds";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_email_register", getActivity()), container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops any pending tick so the countdown stops re-posting itself once the view is gone.
        if (handler != null && handler.hasMessages(COUNTDOWN_MESSAGE)) {
            handler.removeMessages(COUNTDOWN_MESSAGE);
        }
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void onLoginSuccess() {
        // The result is set first, with no data, so it is already in place when
        // handleBackStackEmpty runs.
        setResultWithData(Activity.RESULT_OK, null);
        handleBackStackEmpty();
    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    @Override
    public void showCodeSent(String message) {
        showToast(message);

        // Moves focus to the code field so the received code can be typed; the countdown keeps
        // running.
        verificationCodeEdit.requestFocus();

    }

    @Override
    public void showAccountError(String message) {
        showToast(message);
        // Unlike showError, an account error also cancels the pending tick and restores the
        // get-code label and enabled state, so a new code can be requested at once.
        if (handler != null && handler.hasMessages(COUNTDOWN_MESSAGE)) {
            handler.removeMessages(COUNTDOWN_MESSAGE);
        }
        getCodeButton.setText(getString(ResourcesUtils.getStringID("rastar_sdk_get_verification_code", getActivity())));
        getCodeButton.setEnabled(true);
    }

    @Override
    public void setPresenter(AccountLoginContract.AccountLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == backButton.getId()) {
            // Back clears the email and password fields before leaving; the code field is left as
            // it is.
            emailEdit.setText("");
            passwordEdit.setText("");
            goBack();
        } else if (v.getId() == getCodeButton.getId()) {
            // The old code is cleared even when the email check below fails.
            verificationCodeEdit.setText("");
            if (checkEmail()) {
                // Disabled first so a second tap cannot start a parallel countdown while this one
                // runs.
                getCodeButton.setEnabled(false);
                // Sent without delay, so the button shows the 60-second label at once;
                // handleMessage then counts 59, 58 and so on at one-second steps.
                handler.sendMessage(handler.obtainMessage(COUNTDOWN_MESSAGE, 60, 0));
                presenter.sendVerificationCode(emailEdit.getText().toString().trim());
            }

        } else if (v.getId() == togglePwdButton.getId()) {
            // The eye button's tag holds the current visibility: a hidden password becomes shown
            // with the open-eye icon, and a shown one becomes masked with the closed-eye icon.
            if (isPasswordVisible()) {
                togglePwdButton.setTag(false);
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                togglePwdButton.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_close_eye", "drawable", getActivity()));

            } else {
                togglePwdButton.setTag(true);
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                togglePwdButton.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_open_eye", "drawable", getActivity()));
            }
        } else if (v.getId() == agreementButton.getId()) {
            // Type 1 is the user agreement and type 2 the privacy terms; showAgreementDialog uses
            // the same codes to choose which checkbox to update.
            showAgreementDialog(1);
        } else if (v.getId() == privateButton.getId()) {
            showAgreementDialog(2);
        } else if (v.getId() == registerButton.getId()) {
            // Checks run in this order and stop at the first failure, so only one toast shows; a
            // valid email with an empty code and an empty password reports only the code.
            if (checkEmail() && checkCode() && checkPassword() && checkAgreement()) {
                // Email, password and code are trimmed before sending; the last argument is true
                // only when dialogType equals DIALOG_TYPE_LOGIN.
                presenter.register(emailEdit.getText().toString().trim(), passwordEdit.getText().toString().trim(),
                        verificationCodeEdit.getText().toString().trim(),
                        dialogType == RSLoginActivity.DIALOG_TYPE_LOGIN);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case COUNTDOWN_MESSAGE:
                // Ticks the resend countdown once per second until it reaches zero
                if (getCodeButton != null) {
                    int countdown = msg.arg1;
                    // Worked example: a tick with arg1 3 shows "3s" and posts 2, then 1, then 0,
                    // one second apart; the 0 tick restores the get-code label and re-enables the
                    // button without posting again.
                    if (countdown == 0) {
                        getCodeButton.setText(getString(ResourcesUtils.getStringID("rastar_sdk_get_verification_code", getActivity())));
                        getCodeButton.setEnabled(true);
                    } else {
                        getCodeButton.setText(String.format(countdownFormat, countdown));
                        handler.sendMessageDelayed(handler.obtainMessage(COUNTDOWN_MESSAGE, --countdown, 0), 1000);
                    }
                }
                // Returning true marks the countdown message as handled; any other what value
                // falls through to false.
                return true;
        }

        return false;
    }

    private void initViews(View rootView) {
        backButton = rootView.findViewById(ResourcesUtils.getID("rs_ibtn_email_register_back", getActivity()));
        emailEdit = rootView.findViewById(ResourcesUtils.getID("rs_et_email_register_email", getActivity()));
        verificationCodeEdit = rootView.findViewById(ResourcesUtils.getID("rs_et_email_register_verification_code", getActivity()));
        getCodeButton = rootView.findViewById(ResourcesUtils.getID("rs_btn_email_register_get_code", getActivity()));
        passwordEdit = rootView.findViewById(ResourcesUtils.getID("rs_et_email_register_pwd", getActivity()));
        togglePwdButton = rootView.findViewById(ResourcesUtils.getID("rs_ibtn_email_register_pwd_visibility", getActivity()));
        agreementButton = rootView.findViewById(ResourcesUtils.getID("rs_btn_email_register_agreement", getActivity()));
        privateButton = rootView.findViewById(ResourcesUtils.getID("rs_btn_email_register_private", getActivity()));
        agreementContainer = rootView.findViewById(ResourcesUtils.getID("rs_rl_email_register_agreement_container", getActivity()));
        privateContainer = rootView.findViewById(ResourcesUtils.getID("rs_rl_email_register_private_container", getActivity()));
        registerButton = rootView.findViewById(ResourcesUtils.getID("rs_btn_email_register_register", getActivity()));
        agreementCheck = rootView.findViewById(ResourcesUtils.getID("rs_cb_email_register_agreement", getActivity()));
        privateCheck = rootView.findViewById(ResourcesUtils.getID("rs_cb_email_register_private", getActivity()));

        // Both boxes share one listener, which recomputes the register button's enabled state from
        // both boxes whenever either changes.
        agreementCheck.setOnCheckedChangeListener(checkedListener);
        privateCheck.setOnCheckedChangeListener(checkedListener);

        emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Starts masked, matching the untagged eye button, which isPasswordVisible reads as
        // hidden.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        restrictToSingleByteChars(passwordEdit);

        addRippleEffect(backButton, this);
        addRippleEffect(getCodeButton, this);
        addRippleEffect(togglePwdButton, this);
        addRippleEffect(agreementButton, this);
        addRippleEffect(privateButton, this);
        addRippleEffect(registerButton, this);

        emailEdit.addTextChangedListener(textWatcher);
        verificationCodeEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);

        SdkConfig sdkConfig = RastarSdkCore.getInstance().getUserSession();
        // With floatWindowEnabled both agreement rows are hidden and registering is enabled
        // outright; checkAgreement then passes because it only inspects visible rows.
        if (sdkConfig != null && sdkConfig.floatWindowEnabled) {
            agreementContainer.setVisibility(View.GONE);
            privateContainer.setVisibility(View.GONE);
            registerButton.setEnabled(true);
        } else {

            String userAgreementUrl = ApiUrls.USER_PROTOCOL_URL;
            String privateAgreementUrl = ApiUrls.PRIVATE_PROTOCOL_URL;
            // Each row is hidden when its URL constant is empty.
            agreementContainer.setVisibility(TextUtils.isEmpty(userAgreementUrl) ? View.GONE : View.VISIBLE);
            privateContainer.setVisibility(TextUtils.isEmpty(privateAgreementUrl) ? View.GONE : View.VISIBLE);

            // Both boxes start checked even when their row is hidden, so the register button
            // starts enabled and a hidden row never blocks it.
            agreementCheck.setChecked(true);
            privateCheck.setChecked(true);
            registerButton.setEnabled(agreementCheck.isChecked() && privateCheck.isChecked());
        }
    }

    /**
     * Returns false when no tag has been set yet; onClick writes the tag only as a Boolean, so its
     * string form parses back to the same value.
     */
    private boolean isPasswordVisible() {
        boolean isVisible = false;
        Object pwdVisibility = togglePwdButton.getTag();
        if (pwdVisibility != null) {
            try {
                isVisible = Boolean.parseBoolean(String.valueOf(pwdVisibility));
            } catch (Exception e) {
            }
        }
        return isVisible;
    }


    /**
     * Positive checks the matching box, while negative or cancel unchecks it; each change fires
     * checkedListener, which updates the register button. A type other than 1 or 2 changes no box.
     */
    private void showAgreementDialog(final int type) {
        AgreementDialog dialog = new AgreementDialog(getActivity());
        dialog.setButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (1 == type) {
                            agreementCheck.setChecked(true);
                        } else if (2 == type) {
                            privateCheck.setChecked(true);
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        if (1 == type) {
                            agreementCheck.setChecked(false);
                        } else if (2 == type) {
                            privateCheck.setChecked(false);
                        }
                        break;
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (1 == type) {
                    agreementCheck.setChecked(false);
                } else if (2 == type) {
                    privateCheck.setChecked(false);
                }
            }
        });
        dialog.setShowType(type);
        dialog.show();
    }

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Either box being unchecked disables registering, whether or not its row is visible.
            registerButton.setEnabled(agreementCheck.isChecked() && privateCheck.isChecked());
        }
    };

    private boolean checkEmail() {
        String email = emailEdit.getText().toString().trim();
        // Blank input after trimming and anything RegexUtils.isEmail refuses both get the same
        // toast.
        if (TextUtils.isEmpty(email) || !RegexUtils.isEmail(email)) {
            showToast(getString(ResourcesUtils.getStringID("rastar_sdk_email_incorrect_tips", getActivity())));
            return false;
        } else {
            return true;
        }
    }

    private boolean checkPassword() {
        String pwd = passwordEdit.getText().toString().trim();
        // Only emptiness after trimming is checked here; no length or content rule applies.
        if (TextUtils.isEmpty(pwd)) {
            showToast(getString(ResourcesUtils.getStringID("rastar_sdk_password_incorrect_tips", getActivity())));
            return false;
        } else {
            return true;
        }
    }

    private boolean checkCode() {
        String code = verificationCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast(getString(ResourcesUtils.getStringID("rastar_sdk_verification_incorrect_tips", getActivity())));
            return false;
        } else {
            return true;
        }
    }

    private boolean checkAgreement() {
        // An unchecked box counts only when its row is visible, so hidden rows never block
        // registration.
        if (((agreementContainer.getVisibility() == View.VISIBLE) && !agreementCheck.isChecked())
                || ((privateContainer.getVisibility() == View.VISIBLE) && !privateCheck.isChecked())) {
            showToast(getString(ResourcesUtils.getStringID("rastar_sdk_need_agree_to_game_agreement", getActivity())));
            return false;
        } else {
            return true;
        }
    }
}
