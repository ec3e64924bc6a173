/*
 * Wraps a data binding as a RecyclerView holder, executing pending bindings once in the
 * constructor so the root view is current, and exposes both the root view and the binding.
 */
package fi.welvofen.android.ekirja.widget.adapter.element;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public class BookElement extends AbstractViewHolder {

    private final View mRootView;
    private ViewDataBinding mViewDataBinding = null;

    public BookElement(ViewDataBinding viewDataBinding) {
        super(viewDataBinding.getRoot());
        mViewDataBinding = viewDataBinding;
        mViewDataBinding.executePendingBindings();
        mRootView = viewDataBinding.getRoot();
    }

    public View getRootView() {
        return mRootView;
    }

    public ViewDataBinding getViewDataBinding() {
        return mViewDataBinding;
    }

    @Override
    String getCallerName() {
        // Returns the simple class name, "BookElement".
        return BookElement.class.getSimpleName();
    }

}
