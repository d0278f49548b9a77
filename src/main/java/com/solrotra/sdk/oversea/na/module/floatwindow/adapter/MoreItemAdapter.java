/*
 * Feeds an AdapterView with FloatItemDate rows, each showing a title and an icon. Items are
 * appended through addItem or addItems, and getView inflates or recycles a row and fills it. Every
 * call site passes false as the selected flag, so titles always get rastar_sdk_color_999999 and
 * icons come from the plain _l drawables or the ext_icon URL. The display_type string chooses
 * between two bundled icons and a remote one loaded with Picasso.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.FloatItemDate;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;

public class MoreItemAdapter extends BaseAdapter {

    private ArrayList<FloatItemDate> items = new ArrayList<>();
    private Context context;
    /**
     * Computed once from the user session in the constructor below. Because every call site passes
     * false as the selected flag, it changes only which selected-state names are passed, never the
     * one displayed.
     */
    private boolean dark = false;

    public MoreItemAdapter(Context context) {
        this.context = context;
        dark =
                RastarSdkCore.getInstance().userSession != null && "1".equals(
                        RastarSdkCore.getInstance().userSession.language);
    }

    /**
     * add a item to listview
     */
    public void addItem(FloatItemDate item, boolean isNotify) {
        if (item != null) {
            items.add(item);
            // With isNotify false the caller must call notifyDataSetChanged later for the new row
            // to appear.
            if (isNotify) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * add a list of items to listview
     */
    public void addItems(Collection<FloatItemDate> items, boolean isNotify) {
        // A null or empty collection changes nothing and sends no notify.
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
            if (isNotify) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public FloatItemDate getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A recycled row keeps its ViewHolder in the tag, and both views are overwritten below, so
        // nothing from the previous row remains.
        if (view == null) {
            view = View.inflate(context, ResourcesUtils.getLayoutID(
                    "rastar_sdk_float_fragment_more_item_view", context), null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) view.findViewById(ResourcesUtils.getID("rs_fw_iv_more_item_icon", context));
            viewHolder.title = (TextView) view.findViewById(ResourcesUtils.getID("rs_fw_tv_more_item_title", context));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        FloatItemDate data = getItemAt(position);
        setTextColorByState(viewHolder.title, false, "rastar_sdk_color_999999",
                (dark ? "rastar_sdk_color_white" : "rastar_sdk_color_FE5848"));
        // Matching on display_type is exact and case-sensitive. "kefu_display" gets the bundled
        // service icon, "gift_display" gets the package icon, and anything else, including null,
        // goes to the remote-icon branch.
        if ("kefu_display".equals(data.getDisplayType())) {
            setIcon(false, "rastar_sdk_float_side_service_icon_l",
                    (dark ? "rastar_sdk_float_side_service_icon_p" : "rastar_sdk_float_side_service_icon_pl"), viewHolder.icon);
        } else if ("gift_display".equals(data.getDisplayType())) {
            setIcon(false, "rastar_sdk_float_side_package_icon_l",
                    (dark ? "rastar_sdk_float_side_package_icon_p" : "rastar_sdk_float_side_package_icon_pl"), viewHolder.icon);
        } else {
            // With enable false this loads the ext_icon URL, with
            // rastar_sdk_float_side_office_icon_l as placeholder and error image.
            loadIcon(false, data.getExtIcon(),
                    data.getExtAIcon(), "rastar_sdk_float_side_office_icon_l",
                    (dark ? "rastar_sdk_float_side_office_icon_p" : "rastar_sdk_float_side_office_icon_pl"), viewHolder.icon);
        }

        viewHolder.title.setText(data.getShowName());
        return view;
    }

    /**
     * enable plays the role of selected in FlowMenuAdapter: true picks selectedResName.
     */
    private void setIcon(boolean enable, String defaultResName, String selectedResName,
                         ImageView icon) {
        icon.setImageResource(ResourcesUtils
                .getDrawableID(enable ? selectedResName : defaultResName, context));
    }

    private void loadIcon(boolean enable, String defaultURL, String selectedURL, String defaultResName, String selectedResName,
                          ImageView icon) {
        Picasso.get().load(enable ? selectedURL : defaultURL)
                .placeholder(ResourcesUtils.getDrawableID(enable ? selectedResName : defaultResName, context))
                .error(ResourcesUtils.getDrawableID(enable ? selectedResName : defaultResName, context))
                .into(icon);
    }

    private void setTextColorByState(TextView textView, boolean selected, String defaultResName,
                                     String selectedResName) {
        int color = ResourcesUtils
                .getColor(selected ? selectedResName : defaultResName, context);
        textView.setTextColor(color);
    }

    /**
     * Cached child views of one inflated row, stored as that row's tag.
     */
    private static class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
