/*
 * Collects and submits the new password in the email reset flow, using the email address that the
 * verify step stored in the arguments under "extra_email". When submit is clicked, validateInput
 * checks both password fields and shows any problem in tipsTextView. If they pass, the trimmed
 * password and the email go to the EmailResetPresenter. The presenter then calls back
 * onResetSuccess or showError. Each callback clears both fields and adds the success or failure
 * fragment, passing on this fragment's own arguments. Views must be bound in onCreateView before
 * onClick or the callbacks use them.
 */
package com.solrotra.sdk.oversea.na.module.user.email;

import android.os.Bundle;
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
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.module.user.contract.SmsCodeContract;
import com.solrotra.sdk.oversea.na.module.user.presenter.EmailResetPresenter;

public class ResetPwdSubmitFragment extends BaseFragment implements SmsCodeContract.SmsCodeView {

    /**
     * Starts as the login dialog type and is replaced in onCreate when the arguments carry
     * "extra_login_dialog_type".
     */
    private int dialogType = RSLoginActivity.DIALOG_TYPE_LOGIN;

    private SmsCodeContract.SmsCodePresenter presenter;

    //email address
    private String email = "";

    private ImageButton backButton, pwdVisibilityButton, repeatVisibilityButton;
    private EditText pwdEditText, repeatPwdEditText;

    private TextView tipsTextView;

    private Button submitButton;

    /**
     * Arguments are attached only when non-null, so onCreate then keeps the default dialog type
     * and an empty email.
     */
    public static ResetPwdSubmitFragment newInstance(Bundle args) {
        ResetPwdSubmitFragment fragment = new ResetPwdSubmitFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Reads the arguments written by the verify step and creates the presenter here, before any
     * view exists, so the presenter is already set when onClick can fire.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            dialogType = args.getInt("extra_login_dialog_type", RSLoginActivity.DIALOG_TYPE_LOGIN);
            email = args.getString("extra_email", "");
        }
        setPresenter(new EmailResetPresenter(getActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_email_reset_pwd_submit", getActivity()),
                container, false);
        initViews(view);
        return view;
    }

    /**
     * Used both for local validation messages and for presenter messages; each onClick hides the
     * text again before handling the click.
     */
    @Override
    public void showMessage(String content) {
        tipsTextView.setText(content);
        tipsTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears both password fields before leaving, so the typed password is not left in the fields
     * of this screen.
     */
    @Override
    public void showError(String message) {
        pwdEditText.setText("");
        repeatPwdEditText.setText("");
        addFragmentNoAnim(ResetPwdFailFragment.newInstance(getArguments()));
    }

    @Override
    public void onResetStarted() {

    }

    /**
     * The success fragment receives the same arguments bundle, which still holds the email and
     * dialog type.
     */
    @Override
    public void onResetSuccess() {
        pwdEditText.setText("");
        repeatPwdEditText.setText("");
        addFragmentNoAnim(ResetPwdSuccessFragment.newInstance(getArguments()));
    }

    @Override
    public void setPresenter(SmsCodeContract.SmsCodePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Hiding the tips first means an old message disappears on any click and only a new validation
     * or presenter message shows it again.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        tipsTextView.setVisibility(View.GONE);

        if (view.getId() == backButton.getId()) {
            // Both fields are cleared before going back, just as on success and error.
            pwdEditText.setText("");
            repeatPwdEditText.setText("");
            goBack();
        } else if (view.getId() == pwdVisibilityButton.getId()) {
            // The tag stores the current visibility: true means plain text is shown. The first
            // click finds no tag, reads false, and so switches to visible.
            if (isTagTrue(pwdVisibilityButton)) {
                pwdVisibilityButton.setTag(false);
                pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwdVisibilityButton.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_close_eye",
                        "drawable", getActivity()));
            } else {
                pwdVisibilityButton.setTag(true);
                // HideReturnsTransformationMethod shows the characters as typed, while
                // PasswordTransformationMethod masks them; the icon is swapped to match.
                pwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwdVisibilityButton.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_open_eye",
                        "drawable", getActivity()));
            }
        } else if (view.getId() == repeatVisibilityButton.getId()) {
            // Same toggle as the first field, with its own button tag, so the two fields are shown
            // or hidden independently.
            if (isTagTrue(repeatVisibilityButton)) {
                repeatVisibilityButton.setTag(false);
                repeatPwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                repeatVisibilityButton.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_close_eye",
                        "drawable", getActivity()));
            } else {
                repeatVisibilityButton.setTag(true);
                repeatPwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                repeatVisibilityButton.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_open_eye",
                        "drawable", getActivity()));
            }
        } else if (view.getId() == submitButton.getId()) {
            // The password sent is trimmed in the same way as in validateInput, so the value
            // checked and the value submitted are the same string.
            if (validateInput()) {
                //submit
                presenter.resetPassword(email, pwdEditText.getText().toString().trim());
            }
        }
    }

    /**
     * View IDs are looked up by resource name at run time through ResourcesUtils rather than
     * through a generated R class.
     */
    private void initViews(View view) {
        backButton = view.findViewById(ResourcesUtils.getID("rs_ibtn_reset_pwd_submit_back", getActivity()));
        pwdEditText = view.findViewById(ResourcesUtils.getID("rs_et_reset_pwd_submit_pwd", getActivity()));
        pwdVisibilityButton = view.findViewById(ResourcesUtils.getID("rs_ibtn_reset_pwd_submit_pwd_visibility", getActivity()));
        repeatPwdEditText = view.findViewById(ResourcesUtils.getID("rs_et_reset_pwd_submit_repeat", getActivity()));
        repeatVisibilityButton = view.findViewById(ResourcesUtils.getID("rs_ibtn_reset_pwd_submit_repeat_visibility", getActivity()));
        tipsTextView = view.findViewById(ResourcesUtils.getID("rs_tv_reset_pwd_submit_tips", getActivity()));
        submitButton = view.findViewById(ResourcesUtils.getID("rs_btn_reset_pwd_submit_submit", getActivity()));
        // The input type marks both fields as password text, and the masking transformation is
        // also set explicitly so they start hidden, matching the untagged visibility buttons.
        pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        repeatPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        repeatPwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Both fields get the same restriction, so the typed value and its repeat are limited in
        // the same way.
        restrictToSingleByteChars(pwdEditText);
        restrictToSingleByteChars(repeatPwdEditText);
        addRippleEffect(backButton, this);
        addRippleEffect(pwdVisibilityButton, this);
        addRippleEffect(repeatVisibilityButton, this);
        addRippleEffect(submitButton, this);
        pwdEditText.addTextChangedListener(textWatcher);
        repeatPwdEditText.addTextChangedListener(textWatcher);
        tipsTextView.setVisibility(View.GONE);
    }


    /**
     * Turns the view tag into a boolean through its string form: a Boolean true tag gives "true"
     * and so true. A null tag, or any tag whose text is not "true" ignoring case, gives false.
     */
    private boolean isTagTrue(View view) {
        Object tag = view.getTag();
        boolean isTrue = false;

        if (null != tag) {
            try {
                isTrue = Boolean.parseBoolean(String.valueOf(tag));
            } catch (Exception e) {
            }

        }
        return isTrue;
    }

    /**
     * Checks in order and stops at the first failure, showing one message. The order is: empty new
     * password, then empty repeat, then a mismatch. Both values are trimmed first, so "abc " and
     * "abc" count as equal.
     */
    private boolean validateInput() {
        String pwd = pwdEditText.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            showMessage(getString(ResourcesUtils.getStringID("rastar_sdk_enter_new_pwd", getActivity())));
            return false;
        }

        String repeatPwd = repeatPwdEditText.getText().toString().trim();
        if (TextUtils.isEmpty(repeatPwd)) {
            showMessage(getString(ResourcesUtils.getStringID("rastar_sdk_enter_new_pwd_again", getActivity())));
            return false;
        }

        // For example, "abc123" and "abc124" pass both emptiness checks but fail here, and the
        // mismatch message is shown.
        if (!repeatPwd.equals(pwd)) {
            showMessage(getString(ResourcesUtils.getStringID("rastar_sdk_two_times_password_no_match", getActivity())));
            return false;
        }

        return true;
    }


    /**
     * All three callbacks are empty, so attaching this watcher to the fields has no effect on
     * their input.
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
