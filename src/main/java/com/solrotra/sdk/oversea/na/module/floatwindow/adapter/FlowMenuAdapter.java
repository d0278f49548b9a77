/*
 * Feeds a single-choice ListView with floating-window menu rows, each a FlowMenuItemData that
 * wraps a FloatItemDate. Callers append rows with addItem or addItems. The ListView then calls
 * getView, which inflates or recycles a row, compares its position with the ListView's checked
 * position, and picks the title color and icon for the selected or plain state. The four built-in
 * types use bundled drawables looked up by name through ResourcesUtils, while any other type
 * fetches remote icons with Picasso. A dark flag, read once from the SDK user session in the
 * constructor, switches the selected color and the selected icon set.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.FloatItemDate;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.FlowMenuItemData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;

public class FlowMenuAdapter extends BaseAdapter {

    /**
     * Backing list in display order; its indexes are the ListView positions, and getItemId returns
     * the same index.
     */
    private ArrayList<FlowMenuItemData> items = new ArrayList<>();
    private Context context;
    private ListView listView;
    /**
     * True only when a user session exists and its language field equals "1". It is fixed at
     * construction, so a later session change shows only in a new adapter.
     */
    private boolean dark = false;

    public FlowMenuAdapter(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
        // getView reads listView.getCheckedItemPosition(), which reports one checked row only in
        // single-choice mode, so the mode is forced here.
        if (listView.getChoiceMode() != ListView.CHOICE_MODE_SINGLE) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }

        dark =
                RastarSdkCore.getInstance().userSession != null && "1".equals(
                        RastarSdkCore.getInstance().userSession.language);

    }

    /**
     * add a item to listview
     */
    public void addItem(FlowMenuItemData item, boolean isNotify) {
        if (item != null) {
            items.add(item);
            // With isNotify false the list grows silently, and the caller must call
            // notifyDataSetChanged before the ListView shows the new row.
            if (isNotify) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * add a list of items to listview
     */
    public void addItems(Collection<FlowMenuItemData> items, boolean isNotify) {
        // A null or empty collection is ignored and triggers no notify.
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
            if (isNotify) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the index of the first item whose type matches, or -1 when none does. For example,
     * with rows accounts, gift, more, positionOfType(TYPE_MORE) gives 2.
     */
    public int positionOfType(int type) {
        for (int i = 0; i < items.size(); i++) {
            FlowMenuItemData data = items.get(i);
            if (data.getType() == type) {
                return i;
            }
        }
        return -1;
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

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..getCount()-1.
     */
    public FlowMenuItemData getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A recycled row keeps its ViewHolder in the tag. Every branch below resets both the icon
        // and the title, so nothing from the previous row remains.
        if (view == null) {
            view = View.inflate(context, ResourcesUtils.getLayoutID(
                    "rastar_sdk_float_window_menu_item_view", context), null);
            viewHolder = new ViewHolder();
            viewHolder.icon =
                    (ImageView) view.findViewById(ResourcesUtils.getID("rs_fl_iv_menu_icon", context));
            viewHolder.title = (TextView) view
                    .findViewById(ResourcesUtils.getID("rs_fl_iv_menu_title", context));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        FlowMenuItemData data = getItemAt(position);
        // When nothing is checked the ListView reports INVALID_POSITION (-1), so no row draws as
        // selected.
        boolean selected = listView.getCheckedItemPosition() == position;
        setTextColorByState(viewHolder.title, selected, "rastar_sdk_color_999999",
                (dark ? "rastar_sdk_color_white" : "rastar_sdk_color_FE5848"));
        FloatItemDate itemData = data.getItemData();
        // Icon naming: the plain state uses the _l drawable, and the selected state uses _p when
        // dark and _pl otherwise. For example, a selected accounts row in a non-dark session shows
        // rastar_sdk_float_side_account_icon_pl.
        if (FlowMenuItemData.TYPE_ACCOUNTS == data.getType()) {
            setIcon(selected, "rastar_sdk_float_side_account_icon_l",
                    (dark ? "rastar_sdk_float_side_account_icon_p" : "rastar_sdk_float_side_account_icon_pl"), viewHolder.icon);
        } else if (FlowMenuItemData.TYPE_SERVICE == data.getType()) {
            setIcon(selected, "rastar_sdk_float_side_service_icon_l",
                    (dark ? "rastar_sdk_float_side_service_icon_p" : "rastar_sdk_float_side_service_icon_pl"), viewHolder.icon);
        } else if (FlowMenuItemData.TYPE_GIFT == data.getType()) {
            setIcon(selected, "rastar_sdk_float_side_package_icon_l",
                    (dark ? "rastar_sdk_float_side_package_icon_p" : "rastar_sdk_float_side_package_icon_pl"), viewHolder.icon);
        } else if (FlowMenuItemData.TYPE_MORE == data.getType()) {
            setIcon(selected, "rastar_sdk_float_side_more_icon_l",
                    (dark ? "rastar_sdk_float_side_more_icon_p" : "rastar_sdk_float_side_more_icon_pl"), viewHolder.icon);
        } else {
            // Any other type, such as TYPE_OTHERS, loads a remote icon: ext_a_icon when selected,
            // ext_icon otherwise, with the matching office drawable as placeholder and fallback.
            loadIcon(selected, itemData.getExtIcon(),
                    itemData.getExtAIcon(), "rastar_sdk_float_side_office_icon_l",
                    (dark ? "rastar_sdk_float_side_office_icon_p" : "rastar_sdk_float_side_office_icon_pl"), viewHolder.icon);
        }
        viewHolder.title.setText(itemData.getShowName());
        return view;
    }

    private void setIcon(boolean selected, String defaultResName, String selectedResName,
                         ImageView icon) {
        icon.setImageResource(ResourcesUtils
                .getDrawableID(selected ? selectedResName : defaultResName, context));
    }

    /**
     * The drawable chosen by the same selected flag serves as both placeholder and error image, so
     * a bundled icon shows while the URL loads and stays if loading fails.
     */
    private void loadIcon(boolean selected, String defaultURL, String selectedURL, String defaultResName, String selectedResName,
                          ImageView icon) {
        Picasso.get().load(selected ? selectedURL : defaultURL)
                .placeholder(ResourcesUtils.getDrawableID(selected ? selectedResName : defaultResName, context))
                .error(ResourcesUtils.getDrawableID(selected ? selectedResName : defaultResName, context))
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
