/*
 * Keeps a key-to-fragment registry for pager adapters built on FragmentStatePagerAdapter.
 * Subclasses record fragments with putFragment and read them back with getFragmentByKey.
 * removeAllFragments removes every recorded fragment that still exists in one transaction and then
 * empties the registry. Entries hold weak references, so a lookup returns null once its fragment
 * has been collected.
 */
package fi.welvofen.android.ekirja.app;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;

/**
 * This class is a base class for save the key and the weak references of the fragment.
 *
 */
public abstract class AbstractBaseFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	private Context mContext = null;

	/**
	 * Values are weak references, so this map never keeps a fragment alive; putting an existing
	 * key replaces the earlier reference.
	 */
	private SimpleArrayMap<String, WeakReference<Fragment>> mSimpleArrayMap = new SimpleArrayMap<>();

	private FragmentManager mFragmentManager = null;

	public AbstractBaseFragmentStatePagerAdapter(Context c, FragmentManager fm) {
		super(fm);
		mContext = new ContextWrapper(c);
		mFragmentManager = fm;
	}

	public void removeAllFragments() {

		if (mSimpleArrayMap.isEmpty()) {
			return;
		}

		FragmentTransaction ft = mFragmentManager.beginTransaction();
		for (int i = 0; i < mSimpleArrayMap.size(); ++i) {
			final String key = mSimpleArrayMap.keyAt(i);
			// An entry's fragment may already have been collected, so a null referent is skipped
			// rather than removed.
			final Fragment fragment = mSimpleArrayMap.get(key).get();
			if (null != fragment) {
				ft.remove(fragment);
			}
		}
		ft.commit();

		mSimpleArrayMap.clear();
	}

	protected abstract String getCallerName();

	protected void putFragment(String keyWhat, Fragment fragment) {
		mSimpleArrayMap.put(keyWhat, new WeakReference<>(fragment));
	}

	@SuppressWarnings("unchecked")
	protected <T extends Fragment> T getFragmentByKey(String key) {
		if (mSimpleArrayMap.containsKey(key)) {
			final Fragment fragment = mSimpleArrayMap.get(key).get();
			if (null != fragment) {
				return (T) fragment;
			}
		}

		return null;
	}

	protected final String getStringByResourcesId(int resourceId) {
		return mContext.getResources().getString(resourceId);
	}
}
