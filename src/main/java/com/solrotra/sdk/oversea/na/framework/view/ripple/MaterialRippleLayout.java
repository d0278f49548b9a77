/*
 * Wraps an existing view in a FrameLayout that draws a translucent black layer while pressed.
 * RippleBuilder collects the options; create then puts the wrapper into the child's old slot in
 * its parent, keeping the index and layout params, and places the child inside at full size. Click
 * listeners set on the wrapper go to the child. The wrapper takes on the child's pressed state,
 * and that state drives the layer.
 */
package com.solrotra.sdk.oversea.na.framework.view.ripple;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 包住一个 View，按下时盖一层半透明色
 */
public class MaterialRippleLayout extends FrameLayout {

    private View childView;

    public MaterialRippleLayout(Context context) {
        super(context);
        // Adds the child's drawable state to the wrapper's, so pressing the child shows the
        // pressed-state layer here.
        setAddStatesFromChildren(true);
    }

    public static RippleBuilder on(View view) {
        return new RippleBuilder(view);
    }

    /**
     * 点击监听设在被包住的 View 上
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // childView is set only by RippleBuilder.create, so the wrapper must come from the builder
        // before a listener is set.
        childView.setOnClickListener(l);
    }

    private void setRipple(boolean overlay, boolean hover, float alpha) {
        // Without hover, nothing is drawn, and overlay and alpha have no effect.
        if (!hover) {
            return;
        }
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(Color.argb((int) (255 * alpha), 0, 0, 0)));
        if (overlay) {
            // The foreground paints over the child. The background sits behind it and shows only
            // where the child is transparent.
            setForeground(drawable);
        } else {
            setBackground(drawable);
        }
    }

    public static class RippleBuilder {

        private final View child;
        private boolean rippleOverlay = false;
        private boolean rippleHover = false;
        private float rippleAlpha = 0.2f;

        public RippleBuilder(View child) {
            this.child = child;
        }

        public RippleBuilder rippleOverlay(boolean overlay) {
            this.rippleOverlay = overlay;
            return this;
        }

        public RippleBuilder rippleHover(boolean hover) {
            this.rippleHover = hover;
            return this;
        }

        public RippleBuilder rippleAlpha(float alpha) {
            this.rippleAlpha = alpha;
            return this;
        }

        /**
         * 用 MaterialRippleLayout 替换 View 在父布局中的位置，View 放在其中
         */
        public MaterialRippleLayout create() {
            MaterialRippleLayout layout = new MaterialRippleLayout(child.getContext());
            layout.setRipple(rippleOverlay, rippleHover, rippleAlpha);

            // The params and index are read before the child is removed, because removal detaches
            // it from its parent.
            ViewGroup.LayoutParams params = child.getLayoutParams();
            ViewGroup parent = (ViewGroup) child.getParent();
            int index = 0;
            if (parent != null) {
                index = parent.indexOfChild(child);
                parent.removeView(child);
            }
            layout.childView = child;
            layout.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (parent != null) {
                // The wrapper takes the child's old params, so it fills the same spot. A child
                // with no parent is only wrapped, and the caller must add the wrapper itself.
                parent.addView(layout, index, params);
            }
            return layout;
        }
    }
}
