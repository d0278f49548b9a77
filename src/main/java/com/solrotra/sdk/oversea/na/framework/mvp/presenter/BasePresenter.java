/*
 * Lifecycle and loading hooks for presenters. Every method has an empty default, so implementers
 * override only the ones they need.
 */
package com.solrotra.sdk.oversea.na.framework.mvp.presenter;

/**
 * Presenter 的生命周期钩子，默认不做事
 */
public interface BasePresenter {

    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStart() {
    }

    default void onStop() {
    }

    default void onAttach() {
    }

    default void onDetach() {
    }
}
