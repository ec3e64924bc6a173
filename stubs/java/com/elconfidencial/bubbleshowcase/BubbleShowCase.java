// Stand-in for BubbleShowCase (com.elconfidencial.bubbleshowcase): a dimmed overlay with a text bubble next to the target view.
package com.elconfidencial.bubbleshowcase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BubbleShowCase {
    public enum ArrowPosition { LEFT, RIGHT, TOP, BOTTOM }

    public enum HighlightMode { VIEW_LAYOUT, VIEW_SURFACE }

    private final BubbleShowCaseBuilder b;
    private FrameLayout overlay;
    private boolean finished;

    BubbleShowCase(BubbleShowCaseBuilder builder) {
        b = builder;
    }

    void show() {
        Activity a = b.activity;
        SharedPreferences prefs = a.getSharedPreferences("BubbleShowCasePrefs", Context.MODE_PRIVATE);
        if (a.isFinishing() || b.targetView == null
                || (b.showOnceId != null && prefs.getBoolean(b.showOnceId, false))) {
            finish();
            return;
        }
        if (b.showOnceId != null) prefs.edit().putBoolean(b.showOnceId, true).apply();
        float dp = a.getResources().getDisplayMetrics().density;
        overlay = new FrameLayout(a);
        overlay.setBackgroundColor(0x99000000);
        overlay.setOnClickListener(v -> { if (b.listener != null) b.listener.onBackgroundDimClick(this); });
        View target = new View(a);
        GradientDrawable hole = new GradientDrawable();
        hole.setColor(b.highlightMode == HighlightMode.VIEW_SURFACE ? 0x55FFFFFF : 0);
        hole.setStroke((int) (2 * dp), 0xFFFFFFFF);
        target.setBackground(hole);
        target.setOnClickListener(v -> { if (b.listener != null) b.listener.onTargetClick(this); });
        TextView bubble = new TextView(a);
        bubble.setText(b.description);
        bubble.setTextColor(b.textColor);
        int pad = (int) (16 * dp);
        bubble.setPadding(pad, pad, pad, pad);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(b.backgroundColor);
        shape.setCornerRadius(8 * dp);
        bubble.setBackground(shape);
        bubble.setOnClickListener(v -> { if (b.listener != null) b.listener.onBubbleClick(this); });
        overlay.addView(target, new FrameLayout.LayoutParams(0, 0));
        overlay.addView(bubble, new FrameLayout.LayoutParams(0, 0));
        ((ViewGroup) a.getWindow().getDecorView()).addView(overlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.post(() -> place(target, bubble, pad));
    }

    /** Puts the highlight over the target and the bubble on the side the arrow position names. */
    private void place(View target, View bubble, int margin) {
        if (overlay == null) return;
        int[] t = new int[2];
        int[] o = new int[2];
        b.targetView.getLocationInWindow(t);
        overlay.getLocationInWindow(o);
        int x = t[0] - o[0], y = t[1] - o[1];
        int w = b.targetView.getWidth(), h = b.targetView.getHeight();
        int ow = overlay.getWidth(), oh = overlay.getHeight();
        FrameLayout.LayoutParams tp = new FrameLayout.LayoutParams(w, h);
        tp.leftMargin = x;
        tp.topMargin = y;
        target.setLayoutParams(tp);
        // The real library draws an arrow from the bubble to the target view, but this stub draws
        // none and uses the arrow position only to choose the side of the target where the bubble
        // goes.
        ArrowPosition arrow = b.arrowPosition != null ? b.arrowPosition
                : (y + h / 2 < oh / 2 ? ArrowPosition.TOP : ArrowPosition.BOTTOM);
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams bp;
        switch (arrow) {
            case LEFT:
                bp = new FrameLayout.LayoutParams(Math.max(ow - x - w - 2 * margin, margin * 4), wrap);
                bp.leftMargin = x + w + margin;
                bp.topMargin = y;
                break;
            case RIGHT:
                bp = new FrameLayout.LayoutParams(Math.max(x - 2 * margin, margin * 4), wrap, Gravity.TOP | Gravity.END);
                bp.rightMargin = ow - x + margin;
                bp.topMargin = y;
                break;
            case BOTTOM:
                bp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, wrap, Gravity.BOTTOM);
                bp.bottomMargin = oh - y + margin;
                break;
            default:
                bp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, wrap);
                bp.topMargin = y + h + margin;
        }
        if (arrow == ArrowPosition.TOP || arrow == ArrowPosition.BOTTOM) {
            bp.leftMargin = margin;
            bp.rightMargin = margin;
        }
        bubble.setLayoutParams(bp);
    }

    public void dismiss() {
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
        finish();
    }

    private void finish() {
        if (finished) return;
        finished = true;
        if (b.onDismiss != null) b.onDismiss.run();
    }
}
