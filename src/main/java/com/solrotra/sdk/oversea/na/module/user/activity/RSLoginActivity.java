/*
 * Hosts the SDK's sign-in flow in a window stretched to full size, and its fullscreen flag follows
 * the app's current activity. onCreate reads the dialog type from the launching intent and pushes
 * a SignInFragment that carries it. Backing out sets RESULT_CANCELED and finishes without a
 * transition. Activity results are passed on to RSCallbackManager.
 */
package com.solrotra.sdk.oversea.na.module.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.solrotra.sdk.oversea.na.base.BaseActivity;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.utils.FullScreenUtils;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.user.email.SignInFragment;

/**
 * LoginActivity
 */
public class RSLoginActivity extends BaseActivity {

    /** Dialog类型 */
    public static final int DIALOG_TYPE_LOGIN = 1;
    /** Dialog类型 */
    public static final int DIALOG_TYPE_SWITCH = 2;

    /** Dialog类型参数名 */
    public static final String EXTRA_LOGIN_DIALOG_TYPE = "extra_login_dialog_type";

    /** 登录邮箱 */
    public static final String EXTRA_EMAIL = "extra_email";

    /** Dialog类型 */
    private int dialogType = DIALOG_TYPE_LOGIN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // The flag is copied from the activity that RastarSdkCore reports as current: it is
            // added when that activity is fullscreen and cleared otherwise.
            if (FullScreenUtils.isFullScreen(RastarSdkCore.getInstance().getCurrentActivity())) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        setContentView(ResourcesUtils.getLayoutID("rastar_sdk_activity_login", this));
        // containerId is assigned after the layout is set and before the fragment is pushed at the
        // end of onCreate.
        containerId = ResourcesUtils.getID("rastar_sdk_fl_login_container", this);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(params);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra falls back to DIALOG_TYPE_LOGIN, and a missing intent keeps the
            // field's default, which is also DIALOG_TYPE_LOGIN.
            dialogType = intent.getIntExtra(EXTRA_LOGIN_DIALOG_TYPE, DIALOG_TYPE_LOGIN);
        }

        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_LOGIN_DIALOG_TYPE, dialogType);
        // Every branch, including unknown values, pushes the same SignInFragment; the type reaches
        // it only through the bundle under EXTRA_LOGIN_DIALOG_TYPE.
        switch (dialogType) {
        case DIALOG_TYPE_LOGIN:
            pushFragmentNoAnim(SignInFragment.newInstance(bundle));
            break;
        case DIALOG_TYPE_SWITCH:
            pushFragmentNoAnim(SignInFragment.newInstance(bundle));
            break;
        default:
            pushFragmentNoAnim(SignInFragment.newInstance(bundle));
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach RSCallbackManager after the base class has handled them.
        super.onActivityResult(requestCode, resultCode, data);

        // 交给回调管理器处理
        if (RSCallbackManager.getInstance().onActivityResult(requestCode, resultCode, data)) {

        }
    }

    @Override
    public void onBackPressed() {
        // The launching intent's extras are copied into the cancel result, so the caller gets back
        // what it passed in.
        finishWithResult(Activity.RESULT_CANCELED, getIntent().getExtras());
        onBackStackEmpty();
    }

    @Override
    public void onBackStackEmpty() {
        finish();
        // Passing 0 and 0 turns off the exit animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Only sets the result and never finishes the activity, so callers such as onBackPressed must
     * finish afterwards. A null args gives an empty result intent.
     */
    public void finishWithResult(int result, Bundle args) {
        Intent intent = new Intent();
        if (args != null) {
            intent.putExtras(args);
        }

        setResult(result, intent);
    }
}
