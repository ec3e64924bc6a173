/*
 * Row holder for book suggestions built from a data binding; pending bindings run once in the
 * constructor, and callers reach the binding through getViewDataBinding.
 */
package fi.welvofen.android.ekirja.widget.adapter.element;

import androidx.databinding.ViewDataBinding;

public class BookSuggestionElement extends AbstractViewHolder {

    private ViewDataBinding mViewDataBinding;

    public BookSuggestionElement(ViewDataBinding viewDataBinding) {
        super(viewDataBinding.getRoot());
        mViewDataBinding = viewDataBinding;
        mViewDataBinding.executePendingBindings();
    }

    public ViewDataBinding getViewDataBinding() {
        return mViewDataBinding;
    }

    @Override
    String getCallerName() {
        return BookSuggestionElement.class.getSimpleName();
    }


}
