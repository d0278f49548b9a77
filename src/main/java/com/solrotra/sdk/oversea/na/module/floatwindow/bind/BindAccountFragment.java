/*
 * Shows the floating-window account-binding screen, with Google, Facebook and email rows, a
 * switch-account button and user-agreement and privacy links. onCreate installs a
 * ThirdPartyLoginPresenter with this fragment as its view. onCreateView then inflates the layout
 * and bindViews looks up the widgets, themes them by session language, adds ripple effects and
 * calls showMenu to set labels and visibility from the binding state in UserManager. onClick
 * either asks the presenter to bind a provider or pushes another fragment. The presenter reports
 * back through onBindSuccess, onLoginCanceled and showError. Agreement dialogs are rate-limited
 * through the shared lastDialogTime field.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.bind;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.ResourceUtils;
import com.solrotra.sdk.library.utils.ToastUtils;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.agreement.WebAgreementDialog;
import com.solrotra.sdk.oversea.na.module.common.FontLoader;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.FloatWindowContract;
import com.solrotra.sdk.oversea.na.module.floatwindow.presenter.ThirdPartyLoginPresenter;
import com.solrotra.sdk.oversea.na.module.user.UserManager;

/**
 * Description: 绑定账号 Fragment
 */
public class BindAccountFragment extends BaseFragment implements FloatWindowContract.FloatWindowView {
    /**
     * Arguments are attached only when a bundle is given; with null the fragment has no arguments
     * at all.
     */
    public static BindAccountFragment newInstance(Bundle bundle) {
        BindAccountFragment fragment = new BindAccountFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private View googleLayout;
    private View facebookLayout;
    private View emailLayout;
    private TextView googleText;
    private TextView facebookText;
    private TextView emailText;
    private TextView tipText;
    private ImageView emailUnbindImage;
    private Button switchAccountButton;
    private View googleBindView;
    private View facebookBindView;
    private View emailBindView;
    private View userAgreementView;
    private View userPrivateView;
    private Button googleUnbindButton;
    private Button facebookUnbindButton;
    private ImageView googleImage;
    private ImageView facebookImage;
    private ImageView emailImage;
    private TextView titleText;
    private TextView agreementsTipText;
    private TextView userAgreementText;
    private TextView userPrivateText;

    /**
     * Time in milliseconds of the most recent agreement-link click. It is updated on every click,
     * including ones that were suppressed.
     */
    private long lastDialogTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here, before onCreateView runs, so it is already set when any
        // click handler can call presenter.bindGoogle or presenter.bindFacebook.
        setPresenter(new ThirdPartyLoginPresenter(getActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout, and every widget id below, is resolved by resource name at runtime through
        // ResourcesUtils.
        View view = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_float_bind_account", getActivity()), container, false);
        bindViews(view);
        return view;
    }

    /**
     * Order matters here: widgets must be found before applyTheme colours them, and the ripple
     * results must be stored before showMenu reads googleBindView, facebookBindView,
     * emailBindView, userAgreementView and userPrivateView.
     */
    private void bindViews(View view) {
        googleLayout = (LinearLayout) view.findViewById(ResourcesUtils.getID("rs_ba_google_ly", getActivity()));
        facebookLayout = (LinearLayout) view.findViewById(ResourcesUtils.getID("rs_ba_facebook_ly", getActivity()));
        emailLayout = (LinearLayout) view.findViewById(ResourcesUtils.getID("rs_ba_email_ly", getActivity()));
        googleText = (TextView) view.findViewById(ResourcesUtils.getID("rs_ba_google_tv", getActivity()));
        facebookText = (TextView) view.findViewById(ResourcesUtils.getID("rs_ba_facebook_tv", getActivity()));
        emailText = (TextView) view.findViewById(ResourcesUtils.getID("rs_ba_email_tv", getActivity()));
        emailUnbindImage = (ImageView) view.findViewById(ResourcesUtils.getID("rs_ba_email_unbind_btn", getActivity()));
        tipText = (TextView) view.findViewById(ResourcesUtils.getID("rs_ba_tip_tv", getActivity()));
        switchAccountButton = (Button) view.findViewById(ResourcesUtils.getID("rs_ba_switch_account_btn", getActivity()));
        agreementsTipText = (TextView) view.findViewById(ResourcesUtils.getID("rs_ba_agreements_tip_tv", getActivity()));
        userAgreementText = (TextView) view.findViewById(ResourcesUtils.getID("rs_ba_user_agreement", getActivity()));
        userPrivateText = (TextView) view.findViewById(ResourcesUtils.getID("rs_ba_user_private", getActivity()));
        titleText = (TextView) view.findViewById(ResourcesUtils.getID("rs_ba_title_tv", getActivity()));
        googleUnbindButton = (Button) view.findViewById(ResourcesUtils.getID("rs_ba_google_unbind_btn", getActivity()));
        facebookUnbindButton = (Button) view.findViewById(ResourcesUtils.getID("rs_ba_facebook_unbind_btn", getActivity()));
        googleImage = (ImageView) view.findViewById(ResourcesUtils.getID("rs_ba_google_img", getActivity()));
        facebookImage = (ImageView) view.findViewById(ResourcesUtils.getID("rs_ba_facebook_img", getActivity()));
        emailImage = (ImageView) view.findViewById(ResourcesUtils.getID("rs_ba_email_img", getActivity()));

        // Paint.setFlags replaces the whole flag set with underline only, which is why
        // anti-aliasing is switched back on in the next call.
        userAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        userAgreementText.getPaint().setAntiAlias(true);//抗锯齿
        userPrivateText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        userPrivateText.getPaint().setAntiAlias(true);//抗锯齿

        // 字体
        googleText.setTypeface(FontLoader.loadRobotoMedium(getActivity()));
        facebookText.setTypeface(FontLoader.loadRobotoMedium(getActivity()));
        emailText.setTypeface(FontLoader.loadRobotoMedium(getActivity()));

        applyTheme(getActivity());

        // The views returned by addRippleEffect are kept. These, not the raw layouts, are what
        // showMenu shows or hides.
        googleBindView = addRippleEffect(googleLayout, this);
        facebookBindView = addRippleEffect(facebookLayout, this);
        emailBindView = addRippleEffect(emailLayout, this);
        // The return value is discarded for the switch button, so showMenu never changes its
        // visibility.
        addRippleEffect(switchAccountButton, this);
        userAgreementView = addRippleEffect(userAgreementText, this);
        userPrivateView = addRippleEffect(userPrivateText, this);

        // showMenu runs last because it depends on every field assigned above.
        showMenu();
    }

    /**
     * Session language "1" selects the gray text and dark backgrounds and icons. Any other value,
     * or a null userSession, falls to the light palette. The Google logo is the same drawable in
     * both branches; only the Facebook and email icons differ.
     */
    private void applyTheme(Context context) {
        if (RastarSdkCore.getInstance().userSession != null &&
                "1".equals(RastarSdkCore.getInstance().userSession.language)){
            titleText.setTextColor(ResourcesUtils.getColor("rastar_sdk_text_gray", context));
            agreementsTipText.setTextColor(ResourcesUtils.getColor("rastar_sdk_text_gray", context));
            userAgreementText.setTextColor(ResourcesUtils.getColor("rastar_sdk_text_gray", context));
            userPrivateText.setTextColor(ResourcesUtils.getColor("rastar_sdk_text_gray", context));
            // 按钮色值
            googleLayout.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_google_bind_bg_dark", context));
            facebookLayout.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_facebook_bind_bg_dark", context));
            emailLayout.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_email_bind_bg_dark", context));
            // 按钮Icon
            googleImage.setImageResource(ResourcesUtils.getDrawableID("rastar_google_logo", context));
            facebookImage.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_facebook_icon_p", context));
            emailImage.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_email_icon_p", context));
        }else {
            titleText.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", context));
            tipText.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_666666", context));
            agreementsTipText.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_666666", context));
            userAgreementText.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_666666", context));
            userPrivateText.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_666666", context));
            // 按钮色值
            googleLayout.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_google_bind_bg_light", context));
            facebookLayout.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_facebook_bind_bg_light", context));
            emailLayout.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_email_bind_bg_light", context));
            // 按钮Icon
            googleImage.setImageResource(ResourcesUtils.getDrawableID("rastar_google_logo", context));
            facebookImage.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_user_login_facebook_icon", context));
            emailImage.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_email_icon_l", context));
        }

    }

    /**
     * Public field holding the presenter passed to setPresenter in onCreate.
     */
    public FloatWindowContract.FloatWindowPresenter presenter;

    @Override
    public void setPresenter(FloatWindowContract.FloatWindowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMenu() {
        // Computed once and used by every row. Codes 2, 3 and 4 stand for Google, Facebook and
        // email throughout this class. A bound provider's row is always shown with a "(Bound)"
        // suffix. An unbound row is hidden as soon as any account is bound. For example, a user
        // bound only by email sees the email row alone, while an unbound guest sees Google only if
        // the GOOGLE/USER channel config exists.
        boolean isBoundAccount = UserManager.getInstance().hasBoundAccount();
        // google
        if (UserManager.getInstance().isBound(2)) {
            googleBindView.setVisibility(View.VISIBLE);
            googleText.setText(getString(ResourcesUtils.getStringID("rastar_sdk_google_sign_in", getActivity()))
                    + "(" + getString(ResourcesUtils.getStringID("rastar_sdk_Bound", getActivity())) + ")");
        } else {
            if (isBoundAccount) {
                googleBindView.setVisibility(View.GONE);
            } else {
                // When no account is bound at all, the Google row still needs the channel config
                // to be present.
                googleBindView.setVisibility(RastarSdkCore.getInstance().hasChannelConfig("GOOGLE", "USER") ? View.VISIBLE : View.GONE);
            }
            googleText.setText(getString(ResourcesUtils.getStringID("rastar_sdk_google_sign_in", getActivity())));
        }
        // facebook
        if (UserManager.getInstance().isBound(3)) {
            facebookBindView.setVisibility(View.VISIBLE);
            facebookText.setText(getString(ResourcesUtils.getStringID("rastar_sdk_facebook_name", getActivity()))
                    + "(" + getString(ResourcesUtils.getStringID("rastar_sdk_Bound", getActivity())) + ")");
        } else {
            facebookText.setText(getString(ResourcesUtils.getStringID("rastar_sdk_facebook_name", getActivity())));
            if (isBoundAccount) {
                facebookBindView.setVisibility(View.GONE);
            } else {
                facebookBindView.setVisibility(RastarSdkCore.getInstance().hasChannelConfig("FACEBOOK", "USER") ? View.VISIBLE : View.GONE);
            }
        }
        // email
        if (UserManager.getInstance().isBound(4)) {
            emailText.setText(getString(ResourcesUtils.getStringID("rastar_sdk_email_name", getActivity()))
                    + "(" + getString(ResourcesUtils.getStringID("rastar_sdk_Bound", getActivity())) + ")");
            emailBindView.setVisibility(View.VISIBLE);
            emailUnbindImage.setVisibility(View.VISIBLE);
        } else {
            emailText.setText(getString(ResourcesUtils.getStringID("rastar_sdk_email_name", getActivity())));
            emailUnbindImage.setVisibility(View.GONE);
            emailBindView.setVisibility(isBoundAccount ? View.GONE : View.VISIBLE);
        }

        // tip
        if (isBoundAccount) {
            tipText.setVisibility(View.GONE);
            agreementsTipText.setVisibility(View.GONE);
            userAgreementView.setVisibility(View.GONE);
            userPrivateView.setVisibility(View.GONE);
        } else {
            tipText.setVisibility(View.VISIBLE);
            agreementsTipText.setVisibility(View.VISIBLE);
            String userAgreementURL = ApiUrls.USER_PROTOCOL_URL;
            String userPrivateURL = ApiUrls.PRIVATE_PROTOCOL_URL;
            userAgreementView.setVisibility(TextUtils.isEmpty( userAgreementURL ) ? View.GONE : View.VISIBLE);
            userPrivateView.setVisibility(TextUtils.isEmpty( userPrivateURL ) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onLoginCanceled() {
        // Triggered by the presenter when the user backs out of a third-party login.
        ToastUtils.showLongSafe(ResourceUtils.getStringByName("rastar_sdk_user_canceled", getActivity()));
    }

    @Override
    public void onBindStart(int type) {
    }

    @Override
    public void showError(String info) {
        // Shows the presenter's error text unchanged as a long toast.
        ToastUtils.showLongSafe(info);
    }

    @Override
    public void onBindSuccess(int type) {
        // Only types 2 and 3 put a view type into the bundle. Any other type passes an empty
        // bundle to BindSuccessFragment.
        Bundle bundle = new Bundle();
        if (2 == type) {
            bundle.putInt(BindSuccessFragment.KEY_SUCCESS_VIEW_TYPE, BindSuccessFragment.TYPE_GOOGLE);
        } else if (3 == type) {
            bundle.putInt(BindSuccessFragment.KEY_SUCCESS_VIEW_TYPE, BindSuccessFragment.TYPE_FACEBOOK);
        }
        addFragmentNoAnim(BindSuccessFragment.newInstance(bundle));
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id because all ripple targets share this fragment as their click
        // listener.
        if (v.getId() == googleLayout.getId()) {
            // This check reads the bind flag from the session's user detail rather than
            // UserManager.isBound. A Google bind starts only when that flag is false; otherwise a
            // toast says Google is already bound.
            if (!RastarSdkCore.getInstance().userSession.accountInfo.getUserDetail().getBind_info().isGoogle_play()) {
                presenter.bindGoogle();
            } else {
                ToastUtils.showLongSafe(ResourcesUtils.getStringID("rastar_sdk_already_bound_google", getActivity()));
            }

        } else if (v.getId() == facebookLayout.getId()) {
            // Same check for Facebook, using the session's face_book flag.
            if (!RastarSdkCore.getInstance().userSession.accountInfo.getUserDetail().getBind_info().isFace_book()) {
                presenter.bindFacebook();
            } else {
                ToastUtils.showLongSafe(ResourcesUtils.getStringID("rastar_sdk_already_bound_facebook", getActivity()));
            }

        } else if (v.getId() == emailLayout.getId()) {
            // A bound email opens the email manager screen, and an unbound one opens the
            // bind-email form.
            if (UserManager.getInstance().isBound(4)) {
                addFragmentNoAnim(EmailManagerFragment.newInstance(null));
            } else {
                addFragmentNoAnim(BindEmailFragment.newInstance(null));
            }

        } else if (v.getId() == switchAccountButton.getId()) {
            // Two different switch-account screens are used, depending on whether any account is
            // bound.
            if (UserManager.getInstance().hasBoundAccount()) {
                addFragmentNoAnim(BoundSwitchAccountFragment.newInstance(null));
            } else {
                addFragmentNoAnim(GuestSwitchAccountFragment.newInstance(null));
            }
        }else if (v.getId() == userAgreementText.getId()){
            showDialogThrottled(ApiUrls.USER_PROTOCOL_URL);
        }else if (v.getId() == userPrivateText.getId()){
            showDialogThrottled(ApiUrls.PRIVATE_PROTOCOL_URL);
        }
    }

    /**
     * A dialog opens only when more than 1000 ms have passed since the previous click. Because
     * lastDialogTime moves on every click, a rapid series keeps suppressing. For example, with
     * clicks at t=0 (shown, since the field starts at 0), t=500 (suppressed), t=1400 (suppressed,
     * 900 ms after 500) and t=2500 (shown, 1100 ms after 1400).
     */
    private void showDialogThrottled(String url) {
        long now = System.currentTimeMillis();
        if(now - lastDialogTime > 1000){
            WebAgreementDialog dialog = new WebAgreementDialog(getActivity());
            dialog.setUrl(url);
            dialog.show();
        }
        lastDialogTime = now;
    }
}
