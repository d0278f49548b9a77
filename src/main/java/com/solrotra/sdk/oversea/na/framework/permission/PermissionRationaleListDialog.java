/*
 * Lists permissions with their name and usage text under a header and offers refuse and back
 * buttons. The constructor keeps only entries that have both texts. onCreateView inflates the main
 * and header layouts and blocks cancelling, and setUiBeforeShow attaches the header, an adapter
 * over the kept entries, and the two button handlers. Each handler reports to the listener first
 * and then dismisses.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

import java.util.ArrayList;

/**
 * 权限申请理由对话框， 显示需要申请权限的列表
 */
class PermissionRationaleListDialog extends BaseDialog<PermissionRationaleListDialog> {

    private OnPermissionActionListener listener;
    /**
     * Holds only entries whose description and usage are both non-empty; set to null once the
     * dialog is dismissed.
     */
    private ArrayList<RSPermissionWrapper> permissions;

    private ListView permissionListView;
    private Button refuseButton;
    private Button backButton;
    private View headerView;

    public PermissionRationaleListDialog(Context context,
                                         ArrayList<RSPermissionWrapper> permissions,
                                         OnPermissionActionListener listener) {
        super(context);
        this.listener = listener;
        this.permissions = new ArrayList<>();
        // Filters the input: given A with both texts and B with an empty usage, only A is listed.
        for (RSPermissionWrapper p : permissions) {
            if (!TextUtils.isEmpty(p.getDescription()) && !TextUtils.isEmpty(p.getUsage())) {
                this.permissions.add(p);
            }
        }
    }

    @Override
    public View onCreateView() {
        View v = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_rationale_dialog", mContext), null);
        permissionListView = v.findViewById(ResourcesUtils.getID("rs_pis_perm_lv", mContext));
        refuseButton = v.findViewById(ResourcesUtils.getID("rs_pis_refuse_btn", mContext));
        backButton = v.findViewById(ResourcesUtils.getID("rs_pis_back_btn", mContext));
        // Inflated separately and added above the list rows in setUiBeforeShow.
        headerView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_rationale_header", mContext), null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        return v;
    }

    @Override
    public void setUiBeforeShow() {
        PermissionListAdapter adapter = new PermissionListAdapter(mContext, permissions);
        // The header is added before setAdapter because ListView on older platform versions
        // rejects headers added after an adapter is set.
        permissionListView.addHeaderView(headerView);
        permissionListView.setAdapter(adapter);
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The listener is called first; the dialog closes even when no listener was
                    // given.
                    listener.onRefuse();
                }
                dismiss();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBack();
                }
                dismiss();
            }
        });
    }

    @Override
    public void setMaxHeight() {
        mMaxHeight = mDisplayMetrics.heightPixels;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The adapter keeps its own copy of the entries, so rows already shown are unaffected by
        // clearing this reference.
        permissions = null;
    }


    /**
     * Adapter over a copy of the filtered list; each item id is simply its position.
     */
    private static class PermissionListAdapter extends BaseAdapter {

        private ArrayList<RSPermissionWrapper> items;
        private Context context;

        @Override
        public Object getItem(int position) {
            return getPermissionWrapper(position);
        }

        PermissionListAdapter(Context context, ArrayList<RSPermissionWrapper> pers) {
            items = new ArrayList<>();
            this.context = context;
            items.addAll(pers);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public RSPermissionWrapper getPermissionWrapper(int index) {
            return items.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is disabled, so rows cannot be clicked or selected and serve only as
            // information.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            // On first inflation the two text views are cached in the row's tag. Later, a recycled
            // convertView gets them back from the tag instead of calling findViewById again.
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_rationale_item_view", context), null);
                holder.nameView = convertView.findViewById(ResourcesUtils.getID("rs_piti_name_tv", context));
                holder.descriptionView = convertView.findViewById(ResourcesUtils.getID("rs_piti_description_tv", context));
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            // The name field shows the description and the second field shows the usage text.
            holder.nameView.setText(getPermissionWrapper(position).getDescription());
            holder.descriptionView.setText(getPermissionWrapper(position).getUsage());
            return convertView;
        }
    }

    private static class ItemViewHolder {
        public TextView nameView;
        public TextView descriptionView;
    }

    public interface OnPermissionActionListener {
        void onRefuse();

        void onBack();
    }
}
