// Stand-in for BubbleShowCase's sequence: shows its bubbles one after another, each after the previous is dismissed.
package com.elconfidencial.bubbleshowcase;

import java.util.ArrayList;
import java.util.List;

public class BubbleShowCaseSequence {
    private final List<BubbleShowCaseBuilder> builders = new ArrayList<>();

    public BubbleShowCaseSequence addShowCases(List<BubbleShowCaseBuilder> showCases) {
        builders.addAll(showCases);
        return this;
    }

    public void show() {
        showAt(0);
    }

    private void showAt(final int index) {
        if (index >= builders.size()) return;
        BubbleShowCaseBuilder builder = builders.get(index);
        builder.onDismiss = () -> showAt(index + 1);
        builder.show();
    }
}
