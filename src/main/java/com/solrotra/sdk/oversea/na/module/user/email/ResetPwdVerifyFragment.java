/*
 * Handles the first step of the email reset flow: it sends a verification code to an email address
 * and then checks the code. The get-code button disables itself and runs a 60-second countdown
 * through handler messages. The countdown is cut short if sending fails or if the view is
 * destroyed. When the code is verified, the returned message is stored in the arguments as
 * "extra_email" and the submit fragment is added with that bundle.
 */
package com.solrotra.sdk.oversea.na.module.user.email;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.RegexUtils;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.module.user.contract.SocialLoginContract;
import com.solrotra.sdk.oversea.na.module.user.presenter.EmailVerifyPresenter;

public class ResetPwdVerifyFragment extends BaseFragment implements Handler.Callback, SocialLoginContract.SocialLoginView {

    /**
     * The only message handled here. Its arg1 holds the seconds left in the resend countdown.
     */
    private static final int MSG_COUNTDOWN = 1;
    private int dialogType = RSLoginActivity.DIALOG_TYPE_LOGIN;
    private SocialLoginContract.SocialLoginPresenter presenter;
    /**
     * Uses the looper of the thread that builds the fragment, and this fragment handles the
     * messages itself through handleMessage.
     */
    private Handler handler = new Handler(Looper.myLooper(), this);
    private ImageButton backButton;
    private Button getCodeButton, nextButton;
    private EditText emailEditText, codeEditText;
    private TextView tipsTextView;
    /**
     * Filled in onCreate as the localized resend text followed by " %ds", so 42 seconds left shows
     * "<resend> 42s".
     */
    private String countdownFormat = "";

    public static ResetPwdVerifyFragment newInstance(Bundle args) {
        ResetPwdVerifyFragment fragment = new ResetPwdVerifyFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            dialogType = args.getInt("extra_login_dialog_type", RSLoginActivity.DIALOG_TYPE_LOGIN);
        }
        setPresenter(new EmailVerifyPresenter(getActivity(), this));
        // The countdown format is built once here, so handleMessage only fills in the number.
        countdownFormat = getString(ResourcesUtils.getStringID("rastar_sdk_resend", getActivity())) + " %ds";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_email_reset_pwd_verify", getActivity()),
                container, false);
        initViews(view);
        return view;
    }

    /**
     * Removing pending countdown messages stops the one-second chain so that it no longer touches
     * the button after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null && handler.hasMessages(MSG_COUNTDOWN))
            handler.removeMessages(MSG_COUNTDOWN);
    }

    @Override
    public void showMessage(String content) {
        tipsTextView.setText(content);
        tipsTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStepStarted(int step) {

    }

    /**
     * STEP_SEND_CODE and STEP_VERIFY_CODE are step constants from the contract. For the send step
     * the message is only displayed. For the verify step the message is used as the email passed
     * on to the next screen.
     */
    @Override
    public void onStepSucceeded(int step, String message) {
        switch (step) {
            case STEP_SEND_CODE:
                showMessage(message);
                codeEditText.requestFocus();
                break;
            case STEP_VERIFY_CODE:
                emailEditText.setText("");
                codeEditText.setText("");
                // Writes into this fragment's own arguments bundle when one exists, so the dialog
                // type travels with the email to the submit fragment.
                Bundle extra = getArguments();
                if (extra == null) {
                    extra = new Bundle();
                }
                extra.putString("extra_email", message);
                addFragmentNoAnim(ResetPwdSubmitFragment.newInstance(extra));
                break;
            default:
                break;
        }
    }

    /**
     * The message is always shown. Only a failed send also resets the button, so the user can ask
     * for a code again at once.
     */
    @Override
    public void onStepFailed(int step, String message) {
        showMessage(message);
        switch (step) {
            case STEP_SEND_CODE:
                if (handler != null && handler.hasMessages(MSG_COUNTDOWN)) {
                    handler.removeMessages(MSG_COUNTDOWN);
                }
                getCodeButton.setText(getString(ResourcesUtils.getStringID("rastar_sdk_get_verification_code", getActivity())));
                getCodeButton.setEnabled(true);
                break;
        }
    }

    @Override
    public void setPresenter(SocialLoginContract.SocialLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        tipsTextView.setVisibility(View.GONE);

        if (view.getId() == backButton.getId()) {
            emailEditText.setText("");
            codeEditText.setText("");
            goBack();
        } else if (view.getId() == getCodeButton.getId()) {
            // Clears any earlier code so that it is not submitted against a new request.
            codeEditText.setText("");
            if (validateEmail()) {
                getCodeButton.setEnabled(false);
                //start countdown
                handler.sendMessage(handler.obtainMessage(MSG_COUNTDOWN, 60, 0));
                presenter.sendVerificationCode(emailEditText.getText().toString().trim());
            }
        } else if (view.getId() == nextButton.getId()) {
            // The email is checked first, so an invalid email shows only the email message, even
            // if the code is also empty.
            if (validateEmail() && validateCode()) {
                //submit code
                presenter.verifyCode(emailEditText.getText().toString().trim(), codeEditText.getText().toString().trim());
            }
        }
    }

    /**
     * Returns true for MSG_COUNTDOWN and false for any other message, leaving those for default
     * handling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean result = true;
        switch (msg.what) {
            case MSG_COUNTDOWN:
                // The null check avoids work when the view was never bound.
                if (getCodeButton != null) {
                    int last = msg.arg1;
                    // Each tick shows arg1 and then reschedules with arg1 minus one after 1000 ms.
                    // Starting from 60, the label reads 60s down to 1s, and at 0 the original text
                    // and the enabled state come back.
                    if (last == 0) {
                        getCodeButton.setText(getString(ResourcesUtils.getStringID("rastar_sdk_get_verification_code", getActivity())));
                        getCodeButton.setEnabled(true);
                    } else {
                        getCodeButton.setText(String.format(countdownFormat, last));
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_COUNTDOWN, --last, 0), 1000);
                    }
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    private void initViews(View view) {
        backButton = view.findViewById(ResourcesUtils.getID("rs_ibtn_reset_pwd_verify_back", getActivity()));
        emailEditText = view.findViewById(ResourcesUtils.getID("rs_et_reset_pwd_verify_email", getActivity()));
        codeEditText = view.findViewById(ResourcesUtils.getID("rs_et_reset_pwd_verify_code", getActivity()));
        getCodeButton = view.findViewById(ResourcesUtils.getID("rs_btn_reset_pwd_verify_get_code", getActivity()));
        tipsTextView = view.findViewById(ResourcesUtils.getID("rs_tv_reset_pwd_verify_tips", getActivity()));
        nextButton = view.findViewById(ResourcesUtils.getID("rs_btn_reset_pwd_verify_next", getActivity()));
        emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        addRippleEffect(backButton, this);
        addRippleEffect(getCodeButton, this);
        addRippleEffect(nextButton, this);
        emailEditText.addTextChangedListener(textWatcher);
        codeEditText.addTextChangedListener(textWatcher);
        tipsTextView.setVisibility(View.GONE);
    }

    /**
     * A trimmed email must be non-empty and also pass RegexUtils.isEmail; either failure shows the
     * same message.
     */
    private boolean validateEmail() {
        String email = emailEditText.getText().toString().trim();
        if (TextUtils.isEmpty(email) || !RegexUtils.isEmail(email)) {
            showMessage(getString(ResourcesUtils.getStringID("rastar_sdk_email_incorrect_tips", getActivity())));
            return false;
        }
        return true;
    }

    /**
     * Only emptiness is checked here; whether the code is correct is left to presenter.verifyCode.
     */
    private boolean validateCode() {
        String code = codeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showMessage(getString(ResourcesUtils.getStringID("rastar_sdk_verification_incorrect_tips", getActivity())));
            return false;
        }
        return true;
    }

    /**
     * Every callback is empty, so typing in either field causes no reaction from this watcher.
     */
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
