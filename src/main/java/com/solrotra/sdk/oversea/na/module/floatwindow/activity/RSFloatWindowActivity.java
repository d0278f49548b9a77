/*
 * Slides in a side panel over the game: it sizes its window to a fraction of the screen width,
 * builds a menu from the SDK core's float items, and shows a starting fragment chosen by the
 * launching intent's view type. Menu clicks then swap fragments in the container. The floating
 * ball is hidden while the panel is visible. A main-looper Handler turns two quick taps on the
 * already-selected "More" row into opening MoreFragment. Back, the shrink button and any rotation
 * all finish the panel, and its exit animation leaves toward the side it entered from.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import com.solrotra.sdk.library.utils.ScreenUtils;
import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.base.BaseActivity;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.utils.FullScreenUtils;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.floatwindow.bind.BindAccountFragment;
import com.solrotra.sdk.oversea.na.module.floatwindow.bind.BindEmailFragment;
import com.solrotra.sdk.oversea.na.module.floatwindow.bind.EmailManagerFragment;
import com.solrotra.sdk.oversea.na.module.floatwindow.bind.BoundSwitchAccountFragment;
import com.solrotra.sdk.oversea.na.module.floatwindow.bind.GuestSwitchAccountFragment;
import com.solrotra.sdk.oversea.na.module.floatwindow.bind.MoreFragment;
import com.solrotra.sdk.oversea.na.module.floatwindow.bind.WebFragment;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.FloatItemDate;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.FlowMenuItemData;
import com.solrotra.sdk.oversea.na.module.floatwindow.adapter.FlowMenuAdapter;
import com.solrotra.sdk.oversea.na.module.user.UserManager;

public class RSFloatWindowActivity extends BaseActivity implements android.os.Handler.Callback {
    /**
     * Intent extra read in onCreate as a Serializable RSFunctionViewType; if it is absent,
     * viewType stays null and the default branch shows BindAccountFragment.
     */
    public static final String EXTRA_FLOW_VIEW_TYPE = "extra_flow_view_type";

    /**
     * Share of the screen width the panel takes. In portrait a 1080 px wide screen gives
     * (int)(1080 * 0.9) = 972 px, and in landscape a 2340 px wide screen gives 1170 px.
     */
    private static final float PORTRAIT_WIDTH_RATIO = 0.9f;
    private static final float LANDSCAPE_WIDTH_RATIO = .5f;

    /**
     * Runs on the main looper with this activity as its callback, so the delayed message posted by
     * the menu click listener reaches handleMessage on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    private FlowMenuAdapter menuAdapter;
    private ListView menuList;
    private ImageButton shrinkButton;
    private FrameLayout contentContainer;
    private View divider;
    private int orientation;
    // 当前所要用到的view类型
    private RSFunctionViewType viewType;
    /**
     * Compared with the list's checked position in the click listener to tell a repeat tap on the
     * same row from a move to a new row.
     */
    private int selectedPosition = 0; // 记录单项点击事件中的被选中位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Copies the current game activity's fullscreen state onto this window, adding or clearing
        // FLAG_FULLSCREEN to match.
        final Window window = getWindow();
        if (window != null) {
            if (FullScreenUtils.isFullScreen(RastarSdkCore.getInstance().getCurrentActivity())) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        final Intent intent = getIntent();
        if (null != intent && intent.hasExtra(EXTRA_FLOW_VIEW_TYPE)) {
            viewType = (RSFunctionViewType) intent.getSerializableExtra(EXTRA_FLOW_VIEW_TYPE);
        }

        // The container id is handed to the base class before any fragment is pushed below; it is
        // the same view initViews looks up as contentContainer.
        setContentView(ResourcesUtils.getLayoutID("rastar_sdk_activity_float_window", this));
        setContainerId(ResourcesUtils.getID("rs_fl_fw_container", this));

        // Kept for later: it picks width, gravity and entry animation here, the exit animation in
        // finish, and is compared in onConfigurationChanged.
        orientation = getResources().getConfiguration().orientation;
        final WindowManager.LayoutParams param = getWindow().getAttributes();
        if (param != null) {
            final DisplayMetrics metrics = new DisplayMetrics();
            // Height fills the screen. Portrait anchors the window at END with a from-right
            // animation, and landscape anchors it at START with a from-left one.
            param.height = FrameLayout.LayoutParams.MATCH_PARENT;
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                param.width = (int) (metrics.widthPixels * PORTRAIT_WIDTH_RATIO);
                param.gravity = Gravity.END;
                param.windowAnimations = ResourcesUtils.getStyleID("rastar_sdk_flow_window_activity_animation_from_right", this);
            } else {
                param.width = (int) (metrics.widthPixels * LANDSCAPE_WIDTH_RATIO);
                param.gravity = Gravity.START;
                param.windowAnimations = ResourcesUtils.getStyleID("rastar_sdk_flow_window_activity_animation_from_left", this);
            }

            getWindow().setAttributes(param);
        }

        // Order matters: initViews fills the fields that applyBackground and loadMenuItems use,
        // and loadMenuItems must run before positionOfType is asked for a row.
        initViews();
        applyBackground();
        loadMenuItems();
        int position = 0;
        if (RSFunctionViewType.RSGuestTypeSwitchAccount == viewType) {
            showFragment(GuestSwitchAccountFragment.newInstance(null));
            position = menuAdapter.positionOfType(FlowMenuItemData.TYPE_ACCOUNTS);
        } else if (RSFunctionViewType.RSUserTypeSwitchAccount == viewType) {
            showFragment(BoundSwitchAccountFragment.newInstance(null));
            position = menuAdapter.positionOfType(FlowMenuItemData.TYPE_ACCOUNTS);
        } else if (RSFunctionViewType.RSEmailTypeBind == viewType) {
            // When UserManager reports isBound(4), the email management fragment is shown;
            // otherwise the bind email form is.
            showFragment(UserManager.getInstance().isBound(4) ? EmailManagerFragment.newInstance(null) : BindEmailFragment.newInstance(null));
            position = menuAdapter.positionOfType(FlowMenuItemData.TYPE_ACCOUNTS);
        } else if (RSFunctionViewType.RSFunctionTypeMore == viewType) {
            showFragment(MoreFragment.newInstance(null));
            position = menuAdapter.positionOfType(FlowMenuItemData.TYPE_MORE);
        } else {
            showFragment(BindAccountFragment.newInstance(null));
            position = menuAdapter.positionOfType(FlowMenuItemData.TYPE_ACCOUNTS);
        }
        // Any result at or below zero becomes 0, so the first row is checked. That row is the
        // accounts item, which loadMenuItems always adds first; this also covers "More" being
        // missing when floatItems is empty.
        if (position <= 0) {
            position = 0;
        }
        menuList.setItemChecked(position, true);
        // Synced with the checked row so that a first tap on the already-checked row is treated as
        // a repeat, not a switch.
        selectedPosition = position;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The ball stays hidden from onStart until onStop, where it is shown again.
        FloatWindowManager.getInstance().hideFlowBall();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FloatWindowManager.getInstance().showFlowBall();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the shrink button is handled here; it closes the whole panel.
        if (v.getId() == shrinkButton.getId()) {
            onBackStackEmpty();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 4 comes from the "More" double-tap logic. arg1 1 is the immediate message sent
        // on a second tap within 500 ms and opens MoreFragment. The delayed arg1 0 message from a
        // lone tap just falls through and returns false.
        switch (msg.what) {
            case 4:
                if (1 == msg.arg1) {
                    showFragment(MoreFragment.newInstance(null));
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onBackStackEmpty() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation closes the panel instead of relaying it out. The stored orientation is
        // updated only after finish has run, so the exit animation still uses the side the panel
        // came from.
        if (orientation != newConfig.orientation) {
            onBackStackEmpty();
            orientation = newConfig.orientation;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to RSCallbackManager, and its boolean return is not acted on.
        if (RSCallbackManager.getInstance().onActivityResult(requestCode, resultCode, data)) {

        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the whole panel instead of popping single fragments.
        onBackStackEmpty();
    }

    @Override
    public void finish() {
        super.finish();
        // Portrait panels leave to the right and landscape panels to the left, mirroring the entry
        // animations set in onCreate.
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            overridePendingTransition(ResourcesUtils.getAnimationID("rastar_sdk_anim_out_to_right", this),
                    ResourcesUtils.getAnimationID("rastar_sdk_anim_out_to_right", this));
        } else {
            overridePendingTransition(ResourcesUtils.getAnimationID("rastar_sdk_anim_out_to_left", this),
                    ResourcesUtils.getAnimationID("rastar_sdk_anim_out_to_left", this));
        }
    }

    /**
     * Every fragment change in this activity goes through the base class without a transition
     * animation.
     */
    private void showFragment(final Fragment fragment) {
        pushFragmentNoAnim(fragment);
    }

    private void initViews() {
        shrinkButton = (ImageButton) findViewById(ResourcesUtils.getID("rs_ibtn_fw_shrink", this));
        shrinkButton.setOnClickListener(this);
        contentContainer = (FrameLayout) findViewById(ResourcesUtils.getID("rs_fl_fw_container", this));
        divider = findViewById(ResourcesUtils.getID("rs_view_fw_divider", this));
        menuList = (ListView) findViewById(ResourcesUtils.getID("rs_lv_fw_menu", this));
        // In single choice mode the list marks the tapped row as checked before onItemClick runs,
        // so getCheckedItemPosition already holds the new row there.
        menuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        menuAdapter = new FlowMenuAdapter(this, menuList);
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final FlowMenuItemData data = menuAdapter.getItemAt(position);
                if (null != data) {
                    // Equal positions mean the row just tapped is the one already selected, so no
                    // fragment is swapped.
                    if (RSFloatWindowActivity.this.menuList.getCheckedItemPosition() == selectedPosition) {
                        // 再次点击"更多"时,连续两次点击触发打开
                        if (FlowMenuItemData.TYPE_MORE == data.getType()) {
                            // Double tap: the first tap posts message 4 with arg1 0, delayed 500
                            // ms. A second tap inside that window finds it pending, removes it and
                            // sends arg1 1 at once, which handleMessage turns into showing
                            // MoreFragment. A tap after the window starts the cycle over.
                            if (handler.hasMessages(4)) {
                                handler.removeMessages(4);
                                handler.sendMessage(handler.obtainMessage(4, 1, 0));
                            } else {
                                handler.sendMessageDelayed(handler.obtainMessage(4, 0, 0), 500);
                            }
                        }
                    } else {
                        // The new row is recorded and the adapter is invalidated so the rows
                        // redraw their selected state.
                        selectedPosition = position;
                        menuAdapter.notifyDataSetInvalidated();
                        switch (data.getType()) {
                            case FlowMenuItemData.TYPE_ACCOUNTS:
                                showFragment(BindAccountFragment.newInstance(null));
                                break;
                            case FlowMenuItemData.TYPE_GIFT:
                            case FlowMenuItemData.TYPE_OTHERS:
                            case FlowMenuItemData.TYPE_SERVICE: {
                                // Web-backed rows pass their item's url to WebFragment. If the
                                // item data is null, no fragment is shown, although
                                // selectedPosition has already moved.
                                final FloatItemDate date = data.getItemData();
                                if (null != date) {
                                    final Bundle bundle = new Bundle();
                                    bundle.putString("url", date.getUrl());
                                    showFragment(WebFragment.newInstance(bundle));
                                }
                            }
                            break;
                            case FlowMenuItemData.TYPE_MORE:
                                showFragment(MoreFragment.newInstance(null));
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
    }

    private void applyBackground() {
        // Dark drawables are used only when a user session exists and its language is "1"; a null
        // session gives the light set.
        final boolean dark = null != RastarSdkCore.getInstance().userSession && "1".equals(RastarSdkCore.getInstance().userSession.language);
        // Landscape and portrait use different dark drawables for the container, the menu and the
        // shrink button, while the light background is shared by both orientations.
        if (ScreenUtils.isLandscape()) {
            contentContainer.setBackgroundResource(ResourcesUtils.getDrawableID(dark ?
                            "rastar_sdk_float_bg_l" : "rastar_sdk_float_light_bg",
                    this));
            menuList.setBackgroundResource(ResourcesUtils.getDrawableID(dark ?
                            "rastar_sdk_float_bg_l" : "rastar_sdk_float_light_bg",
                    this));
            shrinkButton.setBackgroundResource(ResourcesUtils.getDrawableID(dark ?
                            "rastar_sdk_float_shrink_icon_l" : "rastar_sdk_float_light_shrink_l",
                    this));
        } else {
            contentContainer.setBackgroundResource(ResourcesUtils.getDrawableID(dark ?
                            "rastar_sdk_float_bg_p" : "rastar_sdk_float_light_bg",
                    this));
            menuList.setBackgroundResource(ResourcesUtils.getDrawableID(dark ?
                            "rastar_sdk_float_bg_p" : "rastar_sdk_float_light_bg",
                    this));
            shrinkButton.setBackgroundResource(ResourcesUtils.getDrawableID(dark ?
                            "rastar_sdk_float_shrink_icon_p" : "rastar_sdk_float_light_shrink_p",
                    this));
        }
        divider.setBackgroundResource(ResourcesUtils.getColorID(dark ?
                        "rastar_sdk_color_black" : "rastar_sdk_text_gray",
                this));
    }

    private void loadMenuItems() {
        // The accounts row is always added first, which onCreate relies on when it falls back to
        // position 0.
        final FloatItemDate date = new FloatItemDate(getResources().getString(ResourcesUtils.getStringID("rastar_sdk_text_account", this)));
        menuAdapter.addItem(new FlowMenuItemData(FlowMenuItemData.TYPE_ACCOUNTS, date), false);

        // Each pending item's tag picks its row type: "kefu_display" becomes service,
        // "gift_display" becomes gift, and any other tag, null included, becomes others.
        for (FloatItemDate itemDate : RastarSdkCore.getInstance().pendingFloatItems) {
            if ("kefu_display".equals(itemDate.getTag())) {
                menuAdapter.addItem(new FlowMenuItemData(FlowMenuItemData.TYPE_SERVICE, itemDate), false);
            } else if ("gift_display".equals(itemDate.getTag())) {
                menuAdapter.addItem(new FlowMenuItemData(FlowMenuItemData.TYPE_GIFT, itemDate), false);
            } else {
                menuAdapter.addItem(new FlowMenuItemData(FlowMenuItemData.TYPE_OTHERS, itemDate), false);
            }
        }

        // The "More" row exists only when the core's floatItems list is non-empty, so in that case
        // a lookup for TYPE_MORE can fail.
        if (RastarSdkCore.getInstance().floatItems.size() != 0) {
            menuAdapter.addItem(new FlowMenuItemData(FlowMenuItemData.TYPE_MORE, new FloatItemDate(getResources().
                    getString(ResourcesUtils.getStringID("rastar_sdk_more", this)))), false);
        }

        // A single refresh is done once all rows have been added.
        menuAdapter.notifyDataSetChanged();
    }
}
