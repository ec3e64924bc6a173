/*
 * Turns content-change notifications into reloads: onChange marks the wrapped loader's content as
 * changed, then runs the optional callback.
 */
package fi.welvofen.android.ekirja.app.storage;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import androidx.loader.content.Loader;

public class CursorObserver extends ContentObserver {

	private Loader<Cursor> mLoader = null;

	private Runnable callback = null;

	public static CursorObserver newInstance(Loader<Cursor> loader) {
		// new Handler() binds to the calling thread's Looper, so the creating thread must have
		// one, and onChange runs on that thread.
		return new CursorObserver(new Handler(), loader, null);
	}

	public static CursorObserver newInstance(Loader<Cursor> loader, Runnable callback) {
		return new CursorObserver(new Handler(), loader, callback);
	}

	/* package */CursorObserver(Handler handler, Loader<Cursor> loader, Runnable callback) {
		super(handler);
		mLoader = loader;
		this.callback = callback;
	}

	@Override
	public boolean deliverSelfNotifications() {
		// Returning true lets changes made through this same observer reach onChange too.
		return true;
	}

	@Override
	public void onChange(boolean selfChange) {
		if (null != mLoader) {
			mLoader.onContentChanged();
		}
		if (null != callback) {
			callback.run();
		}
		super.onChange(selfChange);
	}
}
