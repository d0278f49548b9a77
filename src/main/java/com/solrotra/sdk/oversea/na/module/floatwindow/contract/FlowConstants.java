package com.solrotra.sdk.oversea.na.module.floatwindow.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

public interface FlowConstants {

    interface FlowView extends BaseView<FlowPresenter> {

        /**
         * 显示消息通知
         *
         * @param msg 消息内容
         */
        void showMessage(String msg);

        /**
         * 显示浮动窗口的标题
         *
         * @param title 窗口标题
         */
        void showFlowTitle(String title);

        /**
         * 显示浮动窗口的菜单
         */
        void refreshMenu();

        /**
         * 选中指定的菜单
         *
         * @param position 菜单项索引
         */
        void selectMenuItem(int position);

        /**
         * 清空浮动窗口的菜单项
         */
        void clearMenu();
    }

    interface FlowPresenter extends BasePresenter {

        /**
         * 打开浮动窗口内置浏览器
         *
         * @param title 网页标题
         * @param url   网页URL
         */
        void openUrlWithTitle(String title, String url, String stat);

        /**
         * 在浮动窗口的浏览器中开启指定的URL,不显示标题
         *
         * @param url 网页URL
         */
        void openUrl(String url, String stat);

        void reportEvent(String options, String page, String param);
    }
}
