package com.solrotra.sdk.oversea.na.module.floatwindow.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * 悬浮框View和Presenter
 */
public interface FloatWindowContract {
    interface FloatWindowView extends BaseView<FloatWindowPresenter> {
        /**
         * 显示浮动窗口的标题
         *
         * @param title 窗口标题
         */
        void showTitle(String title);

        /**
         * 显示浮动窗口的菜单
         */
        void showMenu();

        /**
         * 设置选中的菜单
         *
         * @param position 菜单项索引
         */
        void setSelectedItem(int position);

        /**
         * 选择浮动窗口指定的菜单
         *
         * @param position 菜单项索引
         */
        void selectItem(int position);


        /**
         * 隐藏浮动窗口的菜单
         */
        void hideMenu();
    }

    interface FloatWindowPresenter extends BasePresenter {
        /**
         * 显示浮动窗口
         */
        void showWindow();


        /**
         * 关闭浮动窗口
         */
        void closeWindow();
    }
}
