/*
 * View side of the MVP pairing, which receives its presenter through setPresenter.
 */
package com.solrotra.sdk.oversea.na.framework.mvp.view;

public interface BaseView<T> {

    void setPresenter(T presenter);
}
