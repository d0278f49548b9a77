/*
 * Shows the SDK's extra float-window entries as a grid and opens the url of a tapped entry in
 * WebFragment. The entries come from RastarSdkCore's floatItems when the view is created and are
 * handed to a MoreItemAdapter. The grid's click listener looks each item up through that same
 * adapter. The title color follows the session language.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.bind;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.adapter.MoreItemAdapter;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.FloatItemDate;

public class MoreFragment extends BaseFragment {

    private TextView titleText;
    private GridView itemGrid;


    public static MoreFragment newInstance(Bundle args) {
        MoreFragment fragment = new MoreFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        View rootView = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_float_fragment_more", getActivity()),
                container, false);
        initViews(rootView);
        // Must come after initViews, because it writes to titleText.
        applyTitleColor();
        final MoreItemAdapter itemAdapter = new MoreItemAdapter(getActivity());
        itemGrid.setAdapter(itemAdapter);
        // The list is read each time the view is created, so what appears is whatever floatItems
        // holds at that moment.
        itemAdapter.addItems(RastarSdkCore.getInstance().floatItems, true);
        itemGrid.setOnItemClickListener(new
                                                AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view, int
                                                            position, long id) {
                                                        // The adapter may return null for a position. Such
                                                        // taps are ignored, and no page is opened.
                                                        FloatItemDate item = itemAdapter.getItemAt(position);
                                                        if (item != null) {
                                                            // 赋值url 用于WebFragment的传参
                                                            Bundle args = new Bundle();
                                                            args.putString("url", item.getUrl());
                                                            addFragmentNoAnim(WebFragment.newInstance(args));
                                                        }
                                                    }
                                                });
        return rootView;
    }


    private void initViews(View rootView) {

        titleText = (TextView) rootView.findViewById(ResourcesUtils.getID("rs_fw_tv_fragment_more_title", getActivity()));
        itemGrid = (GridView) rootView.findViewById(ResourcesUtils.getID("rs_fw_gv_fragment_more_items",
                getActivity()));

    }

    private void applyTitleColor() {
        // A session language of "1" gives a dark gray title. Any other value, or having no
        // session, gives black.
        if (RastarSdkCore.getInstance().userSession != null && "1".equals(RastarSdkCore.getInstance().userSession
                .language)) {
            titleText.setTextColor(getResources().getColor(ResourcesUtils.getColorID(
                    "rastar_sdk_text_dark_gray", getActivity())));
        } else {
            titleText.setTextColor(getResources().getColor(ResourcesUtils.getColorID(
                    "rastar_sdk_color_black", getActivity())));
        }
    }


}
