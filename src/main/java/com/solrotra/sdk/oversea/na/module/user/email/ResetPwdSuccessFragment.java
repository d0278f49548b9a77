/*
 * Shows the reset success screen and counts down about three seconds before closing. When the
 * countdown ends, or when the back button is clicked, it calls popFragments(3). The timer is built
 * in onCreate and started in initViews once the tips text exists. onDestroy cancels it, so no
 * later tick or finish runs.
 */
package com.solrotra.sdk.oversea.na.module.user.email;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;

import java.util.Locale;

public class ResetPwdSuccessFragment extends BaseFragment {

    private Button backButton;

    private TextView tipsText;

    private CountDownTimer countDownTimer;

    /**
     * Bound to the main looper, so text updates and fragment pops from the timer are posted onto
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private int dialogType = RSLoginActivity.DIALOG_TYPE_LOGIN;


    public static ResetPwdSuccessFragment newInstance(Bundle args) {
        ResetPwdSuccessFragment fragment = new ResetPwdSuccessFragment();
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
        // The format is built from two localized strings around " %d ", giving a text of the form
        // "<exit in> N <second>".
        final String format = getString(ResourcesUtils.getStringID("rastar_sdk_exit_in", getActivity())) + " %d " + getString
                (ResourcesUtils.getStringID("restar_sdk_second", getActivity()));
        // With a 3000 ms total and a 1000 ms interval, onTick fires about once per second. Integer
        // division rounds down, so 2999 ms shows 2.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                // The null check skips updates made before the view has been bound.
                if (tipsText != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tipsText.setText(String.format(Locale.getDefault(), format, (millisUntilFinished / 1000)));
                        }
                    });
                }

            }

            @Override
            public void onFinish() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Calls popFragments with a count of 3, the same as the back button does.
                        popFragments(3);
                    }
                });

            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_email_reset_pwd_success", getActivity()),
                container, false);
        initViews(view);
        return view;
    }

    /**
     * Cancelling here and clearing the reference stops onFinish from popping fragments after this
     * fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == backButton.getId()) {
            popFragments(3);
        }
    }

    private void initViews(View view) {
        tipsText = view.findViewById(ResourcesUtils.getID("rs_tv_reset_pwd_success_goto_countdown", getActivity()));
        backButton = view.findViewById(ResourcesUtils.getID("rs_btn_reset_pwd_success_back", getActivity()));
        addRippleEffect(backButton, this);
        // The timer must already exist here, and it does because onCreate runs before
        // onCreateView.
        countDownTimer.start();
    }
}
