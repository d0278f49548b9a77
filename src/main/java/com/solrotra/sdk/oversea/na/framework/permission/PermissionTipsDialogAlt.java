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

class PermissionTipsDialogAlt extends BaseDialog<PermissionTipsDialogAlt> {

    private ListView listView;
    private Button confirmButton;

    private View headerView;

    public interface ConfirmListener {
        void onConfirm();
    }

    private ConfirmListener listener;

    private ArrayList<RSPermissionWrapper> wrappers;

    public PermissionTipsDialogAlt(Context context, ArrayList<RSPermissionWrapper> perms, ConfirmListener listener) {
        super(context);
        this.listener = listener;
        wrappers = new ArrayList<>();
        for (RSPermissionWrapper wrapper : perms) {
            if (!TextUtils.isEmpty(wrapper.getDescription()) && !TextUtils.isEmpty(wrapper.getUsage())) {
                wrappers.add(wrapper);
            }
        }
    }

    @Override
    public View onCreateView() {
        View inflate = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_init_tips_dialog", mContext), null);
        listView = inflate.findViewById(ResourcesUtils.getID("rs_pit_perm_lv", mContext));
        confirmButton = inflate.findViewById(ResourcesUtils.getID("rs_pit_confirm_btn", mContext));

        headerView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_init_tips_header", mContext), null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        return inflate;
    }

    @Override
    public void setUiBeforeShow() {
        PermissionListAdapter adapter = new PermissionListAdapter(mContext, wrappers);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onConfirm();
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
        wrappers = null;
    }

    private static class ViewHolder {
        public TextView nameTextView;
        public TextView descriptionTextView;
    }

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
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_init_tips_item_view", context), null);

                holder.nameTextView = convertView.findViewById(ResourcesUtils.getID("rs_piti_name_tv", context));
                holder.descriptionTextView = convertView.findViewById(ResourcesUtils.getID("rs_piti_description_tv", context));

                convertView.setTag(holder);
            } else {
                holder = ((ViewHolder) convertView.getTag());
            }

            holder.nameTextView.setText(getWrapper(position).getDescription());
            holder.descriptionTextView.setText(getWrapper(position).getUsage());

            return convertView;
        }
    }
}
