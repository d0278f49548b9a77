package com.solrotra.sdk.oversea.na.module.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

public interface ItemActionContract {

  interface ItemActionPresenter extends BasePresenter {
    void setItemSelected(int item, boolean itemSelected);
  }

  interface ItemActionView extends BaseView<ItemActionPresenter> {
    void showItem(int item);

    void showItemWithText(int item, String text);

    void onItemEnabled(int item);

    void onItemDisabled(int item);
  }
}
