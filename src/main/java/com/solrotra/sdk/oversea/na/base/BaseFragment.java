/*
 * Base fragment that hands navigation, result and toast requests to its host activity. It also
 * adds helpers for resource lookup, input filtering, loading images with Picasso and wrapping
 * views in a ripple. The navigation helpers act only when the host is a BaseActivity and do
 * nothing otherwise. The toast and result helpers skip their work while the fragment is detached.
 * Back presses arrive at onBack through BaseActivity.handleBack, so a subclass overrides onBack to
 * decide whether to call goBack.
 */
package com.solrotra.sdk.oversea.na.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.AnimRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.solrotra.sdk.oversea.na.framework.view.ripple.MaterialRippleLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Fragment基类
 *
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Empty by default, so a back press that reaches this fragment causes no navigation unless a
     * subclass overrides it.
     */
    public void onBack() {
    }

    protected void setResultCode(int resultCode) {
        // getActivity returns null while the fragment is detached, so the result is only set when
        // there is a host.
        final Activity activity = getActivity();
        if (null != activity) {
            activity.setResult(resultCode);
        }
    }

    protected void setResultWithData(int resultCode, Intent data) {
        final Activity activity = getActivity();
        if (null != activity) {
            activity.setResult(resultCode, data);
        }
    }

    protected void handleBackStackEmpty() {
        FragmentActivity activity = getActivity();
        // instanceof is also false for null, so this method does nothing while detached or when
        // hosted by another kind of activity.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).onBackStackEmpty();
        }
    }

    protected boolean hasBackStackEntries() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).hasBackStack();
        }

        // Returns false both when detached and when the host is not a BaseActivity.
        return false;
    }

    @Override
    public void onClick(View view) {
        //空实现
    }

    /**
     * 返回
     */
    protected void goBack() {
        // Pops one entry through the host. If only the root entry is left, the host's
        // onBackStackEmpty runs instead.
        popFragments(1);
    }

    protected void popFragments(int num) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).popFragments(num);
        }
    }

    /**
     * 添加Fragment，并加入回退栈
     *
     * @param fragment Fragment
     */
    protected void addFragment(Fragment fragment) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).pushFragment(fragment);
        }
    }

    protected void addFragmentWithAnim(Fragment fragment, @AnimRes int inAnim, @AnimRes int outAnim,
                                       @AnimRes int popInAnim, @AnimRes int popOutAnim) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).pushFragmentWithAnim(fragment, inAnim, outAnim, popInAnim, popOutAnim);
        }
    }

    protected void addFragmentNoAnim(Fragment fragment) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).pushFragmentWithAnim(fragment, 0, 0, 0, 0);
        }
    }

    /**
     * 取消当前异步任务
     *
     * @param task 要取消的AsyncTask
     */
    protected void cancelTask(AsyncTask task) {
        // cancel(true) allows the task's running thread to be interrupted. A task that is already
        // cancelled is left alone.
        if (null != task && !task.isCancelled()) {
            task.cancel(true);
        }
    }

    protected void showToast(CharSequence text) {
        FragmentActivity activity = getActivity();
        if (null != activity) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToastById(int resId) {
        FragmentActivity activity = getActivity();
        if (null != activity) {
            Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToastMessage(CharSequence text) {
        FragmentActivity activity = getActivity();
        if (null != activity) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToastResource(int resId) {
        FragmentActivity activity = getActivity();
        if (null != activity) {
            Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 根据资源名称获取资源id
     *
     * @param name    资源名称
     * @param defType 资源类型
     * @return 资源id
     */
    protected int getResourceId(String name, String defType) {
        // getActivity is not null-checked here, so this may only be called while attached.
        // getIdentifier returns 0 when no resource matches the name and type.
        return getResources().getIdentifier(name, defType, getActivity().getPackageName());
    }

    protected int getColor(int id) {
        return getResources().getColor(id);
    }

    /**
     * 限制输入为单字节字符
     */
    protected void restrictToSingleByteChars(EditText editText) {
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Compares the character count with the byte count in the platform's default
                // charset (UTF-8 on Android). An inserted chunk containing any multi-byte
                // character is dropped whole by returning "". Returning null keeps the input as
                // typed. For example, "ab" has 2 characters and 2 bytes, so it is kept; "a中" has 2
                // characters and 4 bytes, so it is dropped.
                if (source.toString().length() != source.toString().getBytes().length) {
                    return "";
                } else {
                    return null;
                }
            }
        };

        InputFilter[] inputFilters = new InputFilter[]{inputFilter};
        // setFilters replaces every filter already on the EditText, such as a length limit, with
        // this single one.
        editText.setFilters(inputFilters);
    }

    protected void loadImage(String url, ImageView imageView, int width, int height,
                             int placeholderId, int errorId) {
        // For a null or empty url nothing is requested, so the ImageView keeps its current content
        // and shows neither placeholder nor error image.
        if (!TextUtils.isEmpty(url)) {
            Picasso.get()
                    .load(Uri.parse(url))
                    .placeholder(placeholderId)
                    .error(errorId)
                    .resize(width, height)
                    .into(imageView);
        }
    }

    /**
     * centerCrop fills the requested width and height and trims the overflow. When the url is
     * empty, the callback is never called.
     */
    protected void loadImageCentered(String url, ImageView imageView, int width, int height, Callback callback) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.get()
                    .load(Uri.parse(url))
                    .resize(width, height)
                    .centerCrop()
                    .into(imageView, callback);
        }
    }

    protected void loadImageWithCallback(String url, ImageView imageView, Callback callback) {
        if (!TextUtils.isEmpty(url)) {
            // No resize here, so Picasso sizes the image itself. The callback reports success or
            // failure of the load.
            Picasso.get()
                    .load(Uri.parse(url))
                    .into(imageView, callback);
        }
    }

    /**
     * The ripple layout returned here is made clickable and given the listener, so callers should
     * use it for clicks and layout rather than the original view.
     */
    protected MaterialRippleLayout addRippleEffect(View view, View.OnClickListener onClickListener) {
        MaterialRippleLayout materialRippleLayout = MaterialRippleLayout.on(view)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create();
        materialRippleLayout.setClickable(true);
        materialRippleLayout.setOnClickListener(onClickListener);
        return materialRippleLayout;
    }
}
