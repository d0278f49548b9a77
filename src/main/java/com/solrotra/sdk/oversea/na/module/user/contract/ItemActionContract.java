/*
 * Contract for sign-in keyed by an int bindType. The presenter's login takes that type and an
 * isLogin flag, and each view callback passes the type back for start, success, cancel and error.
 */
package com.solrotra.sdk.oversea.na.module.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

public interface ItemActionContract {

  interface ItemActionPresenter extends BasePresenter {
    void login(int bindType, boolean isLogin);
  }

  interface ItemActionView extends BaseView<ItemActionPresenter> {
    void onLoginSuccess(int bindType);

    void showLoginError(int bindType, String message);

    void onLoginCanceled(int bindType);

    void onLoginStarted(int bindType);
  }
}
