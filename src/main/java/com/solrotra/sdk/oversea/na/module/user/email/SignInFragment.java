/*
 * Drives the sign-in choice screen with Google, Facebook, email and guest buttons. Email opens
 * EmailLoginFragment with the same arguments. The other three go to a ThirdPartyLogin presenter,
 * which reports back through the ItemActionView methods by setting RESULT_OK, showing an error
 * line or toasting a cancel. When the user session has floatWindowEnabled, those three first show
 * an AgreementDialog and only log in on its positive button. Leaving by back, or by cancelling
 * that dialog, reports RESULT_CANCELED with the dialog type in the extras.
 */
package com.solrotra.sdk.oversea.na.module.user.email;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.config.SdkConfig;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.module.agreement.AgreementDialog;
import com.solrotra.sdk.oversea.na.module.user.UserManager;
import com.solrotra.sdk.oversea.na.module.user.presenter.ThirdPartyLogin;
import com.solrotra.sdk.oversea.na.module.user.contract.ItemActionContract;

public class SignInFragment extends BaseFragment implements ItemActionContract.ItemActionView {
    private View facebookContainer;

    private View googleContainer;

    private ImageView logoView;

    private Button guestButton;

    private Button emailButton;

    private Button facebookButton;

    private Button googleButton;

    private TextView tipsText;

    /**
     * Read from the arguments in onCreate; login calls get true only when it equals
     * DIALOG_TYPE_LOGIN, and cancel results echo it back under extra_login_dialog_type.
     */
    private int dialogType = RSLoginActivity.DIALOG_TYPE_LOGIN;

    private ItemActionContract.ItemActionPresenter presenter;

    public static SignInFragment newInstance(Bundle args) {
        SignInFragment fragment = new SignInFragment();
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

        setPresenter(new ThirdPartyLogin(getActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_user_sign_in", getActivity()), container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onLoginSuccess(int bindType) {
        setResultWithData(Activity.RESULT_OK, null);
        handleBackStackEmpty();
    }

    @Override
    public void showLoginError(int bindType, String message) {
        // The error stays visible until the next click, because onClick hides the tips line first.
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(message);
    }

    @Override
    public void onLoginStarted(int bindType) {

    }

    @Override
    public void onLoginCanceled(int bindType) {
        showToastById(ResourcesUtils.getStringID("rastar_sdk_user_canceled", getActivity()));
    }

    @Override
    public void setPresenter(ItemActionContract.ItemActionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBack() {
        // The host receives RESULT_CANCELED with dialogType before the base back handling runs.
        Intent result = new Intent();
        result.putExtra("extra_login_dialog_type", dialogType);
        setResultWithData(Activity.RESULT_CANCELED, result);
        super.onBack();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Hiding the tips line on every click removes a stale login error before the next attempt.
        tipsText.setVisibility(View.GONE);

        // With floatWindowEnabled the login waits for the confirm dialog; otherwise it starts at
        // once. The same rule applies to Facebook and guest below.
        if (v.getId() == googleButton.getId()) {
            boolean isUserFloatWindow = RastarSdkCore.getInstance().getUserSession().floatWindowEnabled;
            if (isUserFloatWindow) {
                showConfirmDialog(2);
            } else {
                presenter.login(UserManager.BIND_TYPE_GOOGLE, dialogType == RSLoginActivity.DIALOG_TYPE_LOGIN);
            }
        } else if (v.getId() == facebookButton.getId()) {
            boolean isUserFloatWindow = RastarSdkCore.getInstance().getUserSession().floatWindowEnabled;
            if (isUserFloatWindow) {
                showConfirmDialog(3);
            } else {
                presenter.login(UserManager.BIND_TYPE_FACEBOOK, dialogType == RSLoginActivity.DIALOG_TYPE_LOGIN);
            }

        } else if (v.getId() == emailButton.getId()) {
            // The email path never shows the confirm dialog, and it passes this fragment's own
            // arguments on, so dialogType carries over.
            addFragmentNoAnim(EmailLoginFragment.newInstance(getArguments()));
        } else if (v.getId() == guestButton.getId()) {
            boolean isUserFloatWindow = RastarSdkCore.getInstance().getUserSession().floatWindowEnabled;
            if (isUserFloatWindow) {
                // Code 5 selects the guest bind type in showConfirmDialog.
                showConfirmDialog(5);
            } else {
                presenter.login(UserManager.BIND_TYPE_GUEST, dialogType == RSLoginActivity.DIALOG_TYPE_LOGIN);
            }
        }
    }

    private void initViews(View rootView) {
        logoView = rootView.findViewById(ResourcesUtils.getID("rs_iv_user_sign_in_logo", getActivity()));
        googleButton = rootView.findViewById(ResourcesUtils.getID("rs_us_google_btn", getActivity()));
        facebookButton = rootView.findViewById(ResourcesUtils.getID("rs_us_facebook_btn", getActivity()));
        emailButton = rootView.findViewById(ResourcesUtils.getID("rs_us_email_btn", getActivity()));
        guestButton = rootView.findViewById(ResourcesUtils.getID("rs_us_guest_btn", getActivity()));
        tipsText = rootView.findViewById(ResourcesUtils.getID("rs_us_tips_tv", getActivity()));
        googleContainer = rootView.findViewById(ResourcesUtils.getResourcesID("rs_user_google_ll", "id", getActivity()));
        facebookContainer = rootView.findViewById(ResourcesUtils.getResourcesID("rs_user_facebook_ll", "id", getActivity()));

        addRippleEffect(googleButton, this);
        addRippleEffect(facebookButton, this);
        addRippleEffect(emailButton, this);
        addRippleEffect(guestButton, this);
        tipsText.setVisibility(View.GONE);
        // Each provider row is null-checked so that a layout without that row still works. A row
        // is shown only when hasChannelConfig reports a USER config for that channel.
        if (facebookContainer != null) {
            facebookContainer.setVisibility(
                    RastarSdkCore.getInstance().hasChannelConfig(
                            "FACEBOOK", "USER")
                            ? View.VISIBLE : View.GONE);
        }

        if (googleContainer != null) {
            googleContainer.setVisibility(
                    RastarSdkCore.getInstance().hasChannelConfig("GOOGLE", "USER") ? View.VISIBLE : View.GONE
            );
        }

        SdkConfig sdkConfig = RastarSdkCore.getInstance().getUserSession();
        // With no session the layout's own logo image is kept; otherwise testMode chooses between
        // two logo drawables.
        if (sdkConfig != null) {
            boolean isTestMode = sdkConfig.testMode;
            if (isTestMode) {
                logoView.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_login_logo_xinghe", getActivity()));
            } else {
                logoView.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_login_logo", getActivity()));
            }
        }
    }


    /**
     * Codes 2, 3 and 5 map to the Google, Facebook and guest bind types, and any other code logs
     * nothing in. Negative only closes the dialog and leaves this screen open, while cancelling
     * reports RESULT_CANCELED and calls handleBackStackEmpty.
     */
    private void showConfirmDialog(final int type) {
        AgreementDialog dialog = new AgreementDialog(getActivity());
        dialog.setButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (2 == type) {
                            presenter.login(UserManager.BIND_TYPE_GOOGLE, dialogType == RSLoginActivity.DIALOG_TYPE_LOGIN);
                        } else if (3 == type) {
                            presenter.login(UserManager.BIND_TYPE_FACEBOOK, dialogType == RSLoginActivity.DIALOG_TYPE_LOGIN);
                        } else if (5 == type) {
                            presenter.login(UserManager.BIND_TYPE_GUEST, dialogType == RSLoginActivity.DIALOG_TYPE_LOGIN);
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setResultWithData(Activity.RESULT_CANCELED, new Intent().putExtra("extra_login_dialog_type", dialogType));
                handleBackStackEmpty();
            }
        });
        dialog.show();
    }
}
