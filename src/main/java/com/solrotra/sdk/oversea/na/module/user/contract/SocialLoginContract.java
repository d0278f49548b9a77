package com.solrotra.sdk.oversea.na.module.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * 社交登录界面规范
 */
public interface SocialLoginContract {

    interface SocialLoginView extends BaseView<SocialLoginPresenter> {
        /** Login type */
        int LOGIN_TYPE_FIRST = 1;
        int LOGIN_TYPE_SECOND = 2;

        /**
         * message show
         */
        void showMessage(String message);

        void onLoginTypeSelected(int loginType);

        void onLoginTypeFailed(int loginType, String message);

        void onLoginFailed(int loginType, String message);
    }

    interface SocialLoginPresenter extends BasePresenter {

        void loginWithToken(String rastarToken);

        void loginWithAccount(String account, String password);
    }
}
