/*
 * Shows a dialog that cannot be cancelled and lists permissions, one description per row, under a
 * header that gives the path to the app's settings: one string resource, then the app name, then a
 * second string resource. The constructor keeps only entries that have both a description and a
 * usage text. `setUiBeforeShow` uses the views that `onCreateView` looks up, so it must run after
 * it. The refuse button reports to the `RefuseListener`. The settings button opens the system
 * app-details screen through `startActivityForResult` with the caller's request code, so the host
 * activity can react when the user returns.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

import java.util.ArrayList;

class PermissionSettingsDialogAlt extends BaseDialog<PermissionSettingsDialogAlt> {

    private ListView listView;
    private Button refuseButton;
    private Button settingsButton;

    private TextView pathTextView;

    private View headerView;

    /**
     * The constructor always replaces this default, and the value is handed to
     * `startActivityForResult` so the returning result can be matched to this dialog.
     */
    private int requestCode = 1;

    public interface RefuseListener {
        void onRefuse();
    }

    private RefuseListener listener;

    private ArrayList<RSPermissionWrapper> wrappers = new ArrayList<>();

    /**
     * An entry whose description is "Camera" but whose usage is empty is skipped, so the list can
     * be shorter than `perms` or even empty. `perms` itself is iterated directly and so must not
     * be null.
     */
    public PermissionSettingsDialogAlt(Context context, ArrayList<RSPermissionWrapper> perms, RefuseListener listener, int requestCode) {
        super(context);
        this.listener = listener;
        this.requestCode = requestCode;
        for (RSPermissionWrapper wrapper : perms) {
            if (!TextUtils.isEmpty(wrapper.getDescription()) && !TextUtils.isEmpty(wrapper.getUsage())) {
                wrappers.add(wrapper);
            }
        }
    }

    @Override
    public View onCreateView() {
        // Layout and view ids are looked up by resource name through `ResourcesUtils`, so these
        // strings must match resource names packaged with the app.
        View inflate = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_init_settings_dialog", mContext), null);
        listView = inflate.findViewById(ResourcesUtils.getID("rs_pis_perm_lv", mContext));
        refuseButton = inflate.findViewById(ResourcesUtils.getID("rs_pis_refuse_btn", mContext));
        settingsButton = inflate.findViewById(ResourcesUtils.getID("rs_pis_go_setting_btn", mContext));

        headerView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_init_settings_header", mContext), null);
        pathTextView = headerView.findViewById(ResourcesUtils.getID("rs_pish_header_setting_path_tv", mContext));

        // Built by joining three parts, for example a prefix, the app name and a suffix, in that
        // order.
        String settingPath = mContext.getString(ResourcesUtils.getStringID("rastar_sdk_app_settings_path_1", mContext)) + AppUtils.getAppName() + mContext.getString(ResourcesUtils.getStringID("rastar_sdk_app_settings_path_2", mContext));
        pathTextView.setText(settingPath);

        // Neither the back key nor a touch outside closes the dialog, so the user has to choose
        // one of the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        return inflate;
    }

    @Override
    public void setUiBeforeShow() {
        PermissionListAdapter adapter = new PermissionListAdapter(mContext, wrappers);
        // The header is added before `setAdapter`, which older `ListView` versions require, and it
        // takes list position 0, so the adapter rows appear below it.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefuse();
                    dismiss();
                }
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "package" URI built from this app's package name points the settings screen
                // at this app's own details page.
                final Intent goSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                goSettings.setData(Uri.fromParts("package", mContext.getPackageName(), null));

                // The cast requires the dialog to have been built with an `Activity`, and the
                // result is delivered to that activity's `onActivityResult` under `requestCode`.
                Activity activity = (Activity) mContext;
                activity.startActivityForResult(goSettings, requestCode);
                dismiss();
            }
        });
    }

    @Override
    public void setMaxHeight() {
        // Lets the dialog grow to the full screen height, using the `mMaxHeight` and
        // `mDisplayMetrics` fields supplied by `BaseDialog`.
        mMaxHeight = mDisplayMetrics.heightPixels;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Only the dialog's own reference is cleared here, while the adapter keeps the list it was
        // given.
        wrappers = null;
    }

    /**
     * Shows one row per filtered wrapper, each holding only the wrapper's description.
     */
    private class PermissionListAdapter extends BaseAdapter {

        private ArrayList<RSPermissionWrapper> wrappers = null;

        private Context context;

        public PermissionListAdapter(Context context, ArrayList<RSPermissionWrapper> wrappers) {
            this.context = context;
            this.wrappers = wrappers;
        }

        @Override
        public int getCount() {
            return wrappers.size();
        }

        public RSPermissionWrapper getWrapper(int position) {
            return wrappers.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public Object getItem(int position) {
            return getWrapper(position);
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is disabled, so the list cannot be clicked or selected and only displays
            // information.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row layout is inflated only when `ListView` has no recycled view to offer, and the
            // holder stored in the tag saves repeating `findViewById` on reuse.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_init_settings_item_view", context), null);

                holder.nameTextView = convertView.findViewById(ResourcesUtils.getID("rs_pisi_name_tv", context));

                convertView.setTag(holder);
            } else {
                holder = ((ViewHolder) convertView.getTag());
            }

            holder.nameTextView.setText(getWrapper(position).getDescription());

            return convertView;
        }
    }

    private static class ViewHolder {
        public TextView nameTextView;
    }
}
