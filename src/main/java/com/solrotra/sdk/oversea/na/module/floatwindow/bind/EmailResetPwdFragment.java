/*
 * Lets the user set a new password for the bound email account. On confirm, the two entries are
 * checked locally first. A two-step request then follows: CommonRequest fetches a token, and the
 * token is sent with the email and the new password in a PATCH to ApiUrls.PWD_URL. A reply with
 * code 200 clears the fields, opens BindSuccessFragment in password mode, reports code 8001 to the
 * login callback and records a tracking event. Each failure shows a message in tipsText. A failed
 * request (token fetch or PATCH) also reports code 8002; a reply with any code other than 200 only
 * shows the server's message. Eye buttons toggle each field between masked and plain text, and
 * they keep their state in the view tag.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.bind;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiHttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.DeviceIdUtils;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.common.CommonRequest;
import com.solrotra.sdk.oversea.na.module.user.UserManager;
import com.solrotra.sdk.oversea.na.module.user.util.ApiParams;
import com.solrotra.sdk.oversea.na.track.TrackManager;

public class EmailResetPwdFragment extends BaseFragment {

    private EditText pwdInput;
    private EditText pwdRepeatInput;

    private ImageButton eyeButton;
    private ImageButton eyeRepeatButton;
    private Button confirmButton;
    private ImageButton backButton;

    private TextView tipsText;
    private TextView titleText;

    private ImageView pwdIcon;
    private ImageView pwdRepeatIcon;
    private LinearLayout pwdLayout;
    private LinearLayout pwdRepeatLayout;
    /**
     * Sent to the server as the account address, exactly as it stands when confirm is tapped. It
     * stays null unless assigned from outside this class.
     */
    public String email = null;


    public static EmailResetPwdFragment newInstance(Bundle args) {
        EmailResetPwdFragment fragment = new EmailResetPwdFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        View rootView = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_float_email_change_pwd", getActivity()), container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Every tap first hides any earlier error message, so an old message does not stay next to
        // a new action.
        tipsText.setVisibility(View.GONE);
        if (v.getId() == backButton.getId()) {
            //返回上一页
            pwdInput.setText("");
            pwdRepeatInput.setText("");
            // Hiding the keyboard needs an attached activity, so it is skipped once the fragment
            // is detached.
            if (getActivity() != null) {
                DeviceIdUtils.hideSoftInput(getActivity(), backButton);
            }
            navigateBack();

        } else if (v.getId() == confirmButton.getId()) {
            //提交
            boolean validation = validateInput();
            // The request sends the trimmed repeat field. validateInput has already confirmed that
            // it equals the trimmed first field.
            if (validation) {
                resetPassword(email, pwdRepeatInput.getText().toString().trim());
                // The keyboard is hidden after the request is sent. The request runs
                // asynchronously, so its callbacks fire later.
                if (getActivity() != null) {
                    DeviceIdUtils.hideSoftInput(getActivity(), confirmButton);
                }
            }
        } else if (v.getId() == eyeButton.getId()) {
            // The tag holds the visible state. Null (the first time) or false means masked, so the
            // first tap switches to plain text and stores true; the next tap masks the field again
            // and stores false.
            Object object = eyeButton.getTag();
            if (object != null && (boolean) object) {
                pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                eyeButton.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_close_eye", getActivity()));
                eyeButton.setTag(false);
            } else {
                pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                eyeButton.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_open_eye", getActivity()));
                eyeButton.setTag(true);
            }

        } else if (v.getId() == eyeRepeatButton.getId()) {
            // Same toggle for the repeat field, with its own tag, so the two fields are shown or
            // hidden independently.
            Object object = eyeRepeatButton.getTag();
            if (object != null && (boolean) object) {
                pwdRepeatInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                eyeRepeatButton.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_close_eye", getActivity()));

                eyeRepeatButton.setTag(false);
            } else {
                pwdRepeatInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                eyeRepeatButton.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_open_eye", getActivity()));
                eyeRepeatButton.setTag(true);
            }

        }
    }

    private void initViews(View rootView) {
        pwdInput = (EditText) rootView.findViewById(ResourcesUtils.getID("rs_eprep_pwd_etv", getActivity()));
        pwdRepeatInput = (EditText) rootView.findViewById(ResourcesUtils.getID("rs_eprep_pwd_repeat_etv",
                getActivity()));
        eyeButton = (ImageButton) rootView.findViewById(ResourcesUtils.getID("rs_eprep_eye_btn", getActivity()));
        eyeRepeatButton = (ImageButton) rootView.findViewById(ResourcesUtils.getID("rs_eprep_eye_repeat_btn",
                getActivity()));
        confirmButton = (Button) rootView.findViewById(ResourcesUtils.getID("rs_eprep_confirm_btn", getActivity()));
        backButton = (ImageButton) rootView.findViewById(ResourcesUtils.getID("rs_eprep_back_btn", getActivity()));
        tipsText = (TextView) rootView.findViewById(ResourcesUtils.getID("rs_eprep_tips_tv", getActivity()));
        titleText = (TextView) rootView.findViewById(ResourcesUtils.getID("rs_eprep_email_change_pwd_title",
                getActivity()));
        pwdIcon = (ImageView) rootView.findViewById(ResourcesUtils.getID("rs_eprep_pwd_image",
                getActivity()));
        pwdRepeatIcon = (ImageView) rootView.findViewById(ResourcesUtils.getID("rs_eprep_pwd_repeat_image",
                getActivity()));
        pwdLayout = (LinearLayout) rootView.findViewById(ResourcesUtils.getID("rs_eprep_pwd_ll",
                getActivity()));
        pwdRepeatLayout = (LinearLayout) rootView.findViewById(ResourcesUtils.getID("rs_eprep_pwd_repeat_ll",
                getActivity()));
        // Both fields start masked, which matches the null tags that the eye buttons treat as
        // hidden.
        pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdRepeatInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwdRepeatInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        addRippleEffect(backButton, this);
        addRippleEffect(eyeButton, this);
        addRippleEffect(eyeRepeatButton, this);
        addRippleEffect(confirmButton, this);
        // One watcher is shared by both fields. Any edit in either field hides the current error
        // message.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tipsText.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        pwdInput.addTextChangedListener(textWatcher);
        pwdRepeatInput.addTextChangedListener(textWatcher);

        restrictToSingleByteChars(pwdInput);
        restrictToSingleByteChars(pwdRepeatInput);
        // Runs last because it themes nearly every view found above, so all of them must already
        // be assigned.
        applyTheme(getActivity());
    }

    private void applyTheme(Context context) {

        // A session language of "1" selects the dark palette: gray title, dark field backgrounds,
        // the _l lock icon, white text and the dark red used for errors and the button. Anything
        // else, including having no session, selects the light palette.
        if (RastarSdkCore.getInstance().userSession != null && "1".equals(RastarSdkCore.getInstance().userSession.language)) {
            // Unlike the other color calls, this one resolves the color id through the fragment's
            // Resources.
            titleText.setTextColor(getResources().getColor(ResourcesUtils.getColorID(
                    "rastar_sdk_text_gray", context)));
            pwdLayout.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_color_1b3e63", context));
            pwdRepeatLayout.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_color_1b3e63", context));

            pwdIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_lock_icon_l", context));
            pwdRepeatIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_lock_icon_l", context));

            pwdInput.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", context));
            pwdInput.setHintTextColor(ResourcesUtils.getColor("rastar_sdk_float_item_hint_color_dark", context));
            pwdRepeatInput.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", context));
            pwdRepeatInput.setHintTextColor(ResourcesUtils.getColor("rastar_sdk_float_item_hint_color_dark", context));

            tipsText.setTextColor(ResourcesUtils.getColor("rastar_sdk_float_color_red_dark", context));
            confirmButton.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_color_red_dark", context));

        } else {
            titleText.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", context));
            pwdLayout.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_color_ededed", context));
            pwdRepeatLayout.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_color_ededed", context));

            pwdIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_user_lock_icon", context));
            pwdRepeatIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_user_lock_icon", context));

            pwdInput.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", context));
            pwdInput.setHintTextColor(ResourcesUtils.getColor("rastar_sdk_float_item_hint_color_light", context));
            pwdRepeatInput.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", context));
            pwdRepeatInput.setHintTextColor(ResourcesUtils.getColor("rastar_sdk_float_item_hint_color_light", context));

            tipsText.setTextColor(ResourcesUtils.getColor("rastar_sdk_float_color_red_light", context));
            confirmButton.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_color_red_light", context));
        }
    }

    /**
     * Pops the back stack when it has entries. Otherwise it opens EmailManagerFragment, so a
     * screen shown with nothing beneath it still returns to the email menu.
     */
    private void navigateBack() {
        if (hasBackStackEntries()) {
            goBack();
        } else {
            addFragmentNoAnim(EmailManagerFragment.newInstance(null));
        }
    }

    /**
     * Checks run in order: first field empty, then second field empty, then mismatch. The first
     * failure shows its message and makes the method return false. Both values are trimmed, so
     * input made only of spaces counts as empty, and "abc " matches "abc". For example, "abc"
     * against "abd" shows the no-match message.
     */
    private boolean validateInput() {
        boolean res = false;

        String newPwd = pwdInput.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            tipsText.setText(ResourcesUtils.getStringID("rastar_sdk_enter_new_pwd", getActivity()));
            tipsText.setVisibility(View.VISIBLE);
        } else {
            String newPwdAgain = pwdRepeatInput.getText().toString().trim();
            if (TextUtils.isEmpty(newPwdAgain)) {
                tipsText.setText(ResourcesUtils.getStringID("rastar_sdk_enter_new_pwd_again", getActivity()));
                tipsText.setVisibility(View.VISIBLE);
            } else if (!newPwd.equals(newPwdAgain)) {
                tipsText.setText(ResourcesUtils.getStringID("rastar_sdk_two_times_password_no_match", getActivity()));
                tipsText.setVisibility(View.VISIBLE);
            } else {
                res = true;
            }
        }

        return res;
    }

    /**
     * Two nested asynchronous calls. The outer callback's response data is the token that the
     * inner PATCH needs, so the PATCH cannot start until the token request succeeds.
     */
    private void resetPassword(final String email, final String newPwd) {
        CommonRequest.request(new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData response) {
                String token = response.getData();
                ApiHttpClient.getInstance().patch(ApiUrls.PWD_URL, ApiParams
                        .buildEmailPasswordParams(email, newPwd, token), new ApiCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int code, ResponseData response) {
                        // A successful delivery is not enough: only a response code of 200 counts
                        // as success. Any other code shows the server's message and leaves both
                        // fields filled so the user can try again.
                        if (response.getCode() == 200) {
                            pwdInput.setText("");
                            pwdRepeatInput.setText("");
                            tipsText.setVisibility(View.GONE);

                            Bundle args = new Bundle();
                            args.putInt(BindSuccessFragment.KEY_SUCCESS_VIEW_TYPE, BindSuccessFragment.TYPE_PASSWORD);
                            addFragmentNoAnim(BindSuccessFragment.newInstance(args));
                            // The success result carries code 8001 together with the PATCH
                            // response data.
                            UserManager.getInstance().loginCallback.onResult(new RastarResult(8001, response.getData(),
                                    "account reset password success"));
                            TrackManager.getInstance().track("forget_pwd_success", null);
                        } else {
                            tipsText.setText(response.getMsg());
                            tipsText.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // When the PATCH itself fails, the exception text is shown and both fields
                        // are cleared, unlike the non-200 path, which keeps them.
                        tipsText.setText(throwable.toString());
                        UserManager.getInstance().loginCallback.onResult(new RastarResult(8002, throwable
                                .getMessage(), "account reset password fail"));
                        LogUtils.d("reset email password fail. exception -> " + throwable.toString());

                        pwdInput.setText("");
                        pwdRepeatInput.setText("");
                        tipsText.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Throwable throwable) {
                // The token request failed, so the PATCH is never sent and the typed passwords are
                // kept.
                LogUtils.d("get Token Fail. exception -> " + throwable.toString());
                tipsText.setText(throwable.toString());
                tipsText.setVisibility(View.VISIBLE);
                // Uses the same code 8002 as a PATCH failure, so the callback cannot tell which of
                // the two steps failed.
                UserManager.getInstance().loginCallback.onResult(new RastarResult(8002, throwable
                        .getMessage(), "account reset password fail"));
            }
        });


    }

}
