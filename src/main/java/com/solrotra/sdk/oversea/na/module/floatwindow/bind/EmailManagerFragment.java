/*
 * Menu screen for a bound email account with two rows: one opens EmailResetPwdFragment and the
 * other opens ChangeEmailFragment. onClick tells taps apart by comparing view ids. Back pops the
 * fragment back stack when it has entries; otherwise it opens BindAccountFragment in its place.
 * Row and title colors are chosen once, from the session language, while the views are set up.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.bind;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.base.BaseFragment;

public class EmailManagerFragment extends BaseFragment {
    private TextView titleText;
    private ImageView backIcon;

    private LinearLayout changePwdLayout;
    private LinearLayout unbindLayout;

    private ImageView changePwdIcon;
    private ImageView changeEmailIcon;

    public static EmailManagerFragment newInstance(Bundle args) {
        EmailManagerFragment fragment = new EmailManagerFragment();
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
        // initViews must run here, before the fragment uses any of its view fields in onClick.
        View rootView = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_float_fragment_email", getActivity()), container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The back icon gets its listener through addRippleEffect, and the two rows get theirs
        // through setOnClickListener. All three taps arrive here.
        if (v.getId() == backIcon.getId()) {
            //返回上一页
            if (hasBackStackEntries()) {
                goBack();
            } else {
                // This is the fallback when the screen was opened with nothing beneath it on the
                // back stack, so back still lands on the bind-account page.
                addFragmentNoAnim(BindAccountFragment.newInstance(null));
            }
        } else if (changePwdLayout.getId() == v.getId()) {
            //重置密码
            addFragmentNoAnim(EmailResetPwdFragment.newInstance(null));
        } else if (unbindLayout.getId() == v.getId()) {
            //解绑邮箱
            addFragmentNoAnim(ChangeEmailFragment.newInstance(null));
        }
    }

    /**
     * Every view must be found before applyTheme runs, because it writes to the title, both rows
     * and both icons.
     */
    private void initViews(View rootView) {
        titleText = (TextView) rootView.findViewById(ResourcesUtils.getID(
                "rs_ba_email_manager_title", getActivity()));
        backIcon = (ImageView) rootView.findViewById(ResourcesUtils.getID(
                "rs_fl_manager_back_icon", getActivity()));

        changePwdLayout = (LinearLayout) rootView.findViewById(ResourcesUtils.getID(
                "rs_ba_email_change_pwd_ly", getActivity()));
        unbindLayout = (LinearLayout) rootView.findViewById(ResourcesUtils.getID(
                "rs_ba_email_unbind_ly", getActivity()));

        changePwdIcon = (ImageView) rootView.findViewById(ResourcesUtils.getID(
                "rs_iv_change_pwd_icon", getActivity()));
        changeEmailIcon = (ImageView) rootView.findViewById(ResourcesUtils.getID(
                "rs_iv_change_email_icon", getActivity()));

        applyTheme(getActivity());

        addRippleEffect(backIcon, this);
        changePwdLayout.setOnClickListener(this);
        unbindLayout.setOnClickListener(this);
    }

    /**
     * A session language of "1" gives dark row backgrounds, dark icon backgrounds and a gray
     * title. Anything else, including having no session, gives light backgrounds and a black
     * title. The icons are tinted through their background color; their images are not changed.
     */
    private void applyTheme(Context context) {
        if (RastarSdkCore.getInstance().userSession != null && "1".equals(RastarSdkCore.getInstance().userSession.language)) {

            titleText.setTextColor( ResourcesUtils.getColor("rastar_sdk_text_gray", context));
            changePwdLayout.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_bg_dark", context));
            changePwdIcon.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_icon_bg_dark", context));

            unbindLayout.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_bg_dark", context));
            changeEmailIcon.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_icon_bg_dark", context));

        } else {
            titleText.setTextColor( ResourcesUtils.getColor("rastar_sdk_color_black", context));
            changePwdLayout.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_bg_light", context));
            changePwdIcon.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_icon_bg_light", context));

            unbindLayout.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_bg_light", context));
            changeEmailIcon.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_icon_bg_light", context));
        }
    }
}
