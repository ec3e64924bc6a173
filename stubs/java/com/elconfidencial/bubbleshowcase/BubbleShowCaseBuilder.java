// Stand-in for BubbleShowCase's builder (com.elconfidencial.bubbleshowcase), with the members the app calls.
package com.elconfidencial.bubbleshowcase;

import android.app.Activity;
import android.view.View;

public class BubbleShowCaseBuilder {
    final Activity activity;
    View targetView;
    String description;
    BubbleShowCase.ArrowPosition arrowPosition;
    BubbleShowCase.HighlightMode highlightMode = BubbleShowCase.HighlightMode.VIEW_LAYOUT;
    int backgroundColor = 0xFF2196F3;
    int textColor = 0xFFFFFFFF;
    BubbleShowCaseListener listener;
    String showOnceId;
    Runnable onDismiss;

    public BubbleShowCaseBuilder(Activity activity) {
        this.activity = activity;
    }

    public BubbleShowCaseBuilder targetView(View view) {
        targetView = view;
        return this;
    }

    public BubbleShowCaseBuilder description(String text) {
        description = text;
        return this;
    }

    public BubbleShowCaseBuilder arrowPosition(BubbleShowCase.ArrowPosition position) {
        arrowPosition = position;
        return this;
    }

    public BubbleShowCaseBuilder highlightMode(BubbleShowCase.HighlightMode mode) {
        highlightMode = mode;
        return this;
    }

    @SuppressWarnings("deprecation")
    public BubbleShowCaseBuilder backgroundColorResourceId(int colorRes) {
        backgroundColor = activity.getResources().getColor(colorRes);
        return this;
    }

    @SuppressWarnings("deprecation")
    public BubbleShowCaseBuilder textColorResourceId(int colorRes) {
        textColor = activity.getResources().getColor(colorRes);
        return this;
    }

    public BubbleShowCaseBuilder listener(BubbleShowCaseListener bubbleListener) {
        listener = bubbleListener;
        return this;
    }

    /** The bubble is shown only the first time a builder with this id is shown. */
    public BubbleShowCaseBuilder showOnce(String id) {
        showOnceId = id;
        return this;
    }

    public BubbleShowCase show() {
        BubbleShowCase showCase = new BubbleShowCase(this);
        showCase.show();
        return showCase;
    }
}
