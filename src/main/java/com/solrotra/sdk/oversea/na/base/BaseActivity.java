/*
 * Hosts a stack of fragments in one container view and passes back presses to the fragment on top.
 * The push methods replace the container's content and record a back-stack entry named with a tag
 * made from the fragment's class name and hash code. handleBack uses that same tag to find the top
 * fragment and call its onBack. When there is nothing left to pop, popFragments and handleBack
 * both call onBackStackEmpty, which subclasses override.
 */
package com.solrotra.sdk.oversea.na.base;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.AnimRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

/**
 * Activity基类
 *
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected FragmentManager fragmentManager;
    /**
     * Starts at 0, so a subclass must call setContainerId with a real view id before the first
     * push, because every replace targets this id.
     */
    protected int containerId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every push and pop method goes through this manager, so none of them can be used before
        // onCreate has run.
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    public void onClick(View view) {

    }

    protected void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    protected void cancelTask(AsyncTask task) {
        if (null != task && !task.isCancelled()) {
            task.cancel(true);
        }
    }

    public void pushFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The hash code lets two instances of the same class get different tags. The back-stack
        // entry is named with this tag too, which is how handleBack finds the fragment again.
        String tag = fragment.getClass().getName() + '@' + fragment.hashCode();
        transaction.replace(containerId, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    public void pushFragmentWithAnim(Fragment fragment, @AnimRes int inAnim, @AnimRes int outAnim,
                                     @AnimRes int popInAnim, @AnimRes int popOutAnim) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(inAnim, outAnim, popInAnim, popOutAnim);
        String tag = fragment.getClass().getName() + '@' + fragment.hashCode();
        transaction.replace(containerId, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    public void pushFragmentNoAnim(Fragment fragment) {
        // Passing 0 for all four animation resources means no animation on push or pop.
        pushFragmentWithAnim(fragment, 0, 0, 0, 0);
    }

    public boolean hasBackStack() {
        // The first pushed fragment is treated as the root. A count of 1 therefore means only the
        // root screen is showing, and this returns false.
        return fragmentManager.getBackStackEntryCount() > 1;
    }

    public void popFragment() {
        popFragments(1);
    }

    /**
     * The bottom entry is never popped: num must be smaller than the entry count. For example,
     * with 2 entries and num 2, the method calls onBackStackEmpty instead of popping.
     */
    public void popFragments(int num) {
        if (fragmentManager.getBackStackEntryCount() > num) {
            // Picks the num-th entry from the top and pops it inclusively. With 4 entries and num
            // 2, the entry at index 2 is chosen, so indices 2 and 3 are removed and 2 entries
            // remain.
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - num);
            int backStackId = entry.getId();
            fragmentManager.popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            onBackStackEmpty();
        }
    }

    public void handleBack() {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
            String tag = entry.getName();

            // Every fragment pushed here must be a BaseFragment and must still be found by its
            // tag; otherwise the cast or the onBack call throws.
            BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
            fragment.onBack();
        } else {
            onBackStackEmpty();
        }
    }

    /**
     * Empty hook, called when no entry can be popped. Subclasses override it, for example to
     * finish the screen.
     */
    public void onBackStackEmpty() {

    }

    protected void showToast(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void showToastById(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showToastMessage(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void showToastResource(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

}
