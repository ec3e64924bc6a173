/*
 * Holds one book's reading state, keyed by a book node id: a status plus start and completion
 * times in seconds since the epoch. It moves between Android components as a Parcelable and to and
 * from storage as a JSON string. Instances built from a status go through modifyReadingStatus to
 * stamp the times. Instances built from JSON map the stored status number back through
 * ReadingStatus.getByValue. Both the parcel and the JSON forms store the status as the enum
 * ordinal, so reordering ReadingStatus changes the meaning of saved data.
 */
package fi.welvofen.android.ekirja.storage.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import fi.welvofen.android.ekirja.utils.KirjaLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BookReadingStatus implements Parcelable {

	public static final Parcelable.Creator<BookReadingStatus> CREATOR = new Parcelable.Creator<BookReadingStatus>() {
		public BookReadingStatus createFromParcel(Parcel in) {
			return new BookReadingStatus(in);
		}

		public BookReadingStatus[] newArray(int size) {
			return new BookReadingStatus[size];
		}
	};

	private static final String READ_START = "readStart";
	private static final String READ_COMPLETE = "readComplete";
	private static final String READING_STATUS = "readingStatus";
	private static final String BOOK_NODE_ID = "bookNodeId";

	private long mBookNodeId = 0;
	private ReadingStatus mReadingStatus = null;
	private long mReadStart = 0; // read start date, count in second
	private long mReadComplete = 0; // read complete date, count in second

	// Constructs a BookReadingStatus object
	public BookReadingStatus(final long bookNodeId, final ReadingStatus rs, final String jsonString) {
		mBookNodeId = bookNodeId;
		mReadingStatus = rs;

		// A null or empty string stamps the start with the current time and leaves completion at
		// 0. Otherwise both times are parsed, and a parse failure or missing key is only logged.
		// Any field not yet read keeps its 0, so a string with readStart but no readComplete
		// leaves readComplete at 0.
		if (TextUtils.isEmpty(jsonString)) {
			mReadStart = System.currentTimeMillis() / 1000;
		} else {
			try {
				final JSONObject obj = new JSONObject(jsonString);
				mReadStart = obj.getLong(READ_START);
				mReadComplete = obj.getLong(READ_COMPLETE);
			} catch (Exception e) {
				KirjaLog.d(BookReadingStatus.class.getSimpleName(), "exception", e);
			}
		}
	}

	public BookReadingStatus(final long bookNodeId, final ReadingStatus rs) {
		this(bookNodeId, rs, null);
	}

	// Constructs a BookReadingStatus object from a parcel
	private BookReadingStatus(final Parcel source) {
		// Reads in exactly the order writeToParcel writes: status ordinal, start, complete, id.
		// Changing either side alone corrupts every unparcelled object.
		mReadingStatus = ReadingStatus.getByValue(source.readInt());
		mReadStart = source.readLong();
		mReadComplete = source.readLong();
		mBookNodeId = source.readLong();
	}

	public static BookReadingStatus newInstance(final long bookNodeId, final ReadingStatus rs) {
		// The two-argument constructor has already stamped the start with the current time.
		// modifyReadingStatus then adds the completion time when rs is COMPLETE.
		BookReadingStatus brs = new BookReadingStatus(bookNodeId, rs);
		brs.modifyReadingStatus(rs);
		return brs;
	}

	/**
	 * Throws JSONException if the string is not JSON or lacks the id or status key. An unknown
	 * status number becomes UNREAD. The time keys are parsed again by the constructor, which
	 * swallows their errors.
	 */
	public static BookReadingStatus newInstance(final String bookReadingStatusJsonString) throws JSONException {
		JSONObject obj = new JSONObject(bookReadingStatusJsonString);
		long bId = obj.getLong(BOOK_NODE_ID);
		int bCode = obj.getInt(READING_STATUS);
		return new BookReadingStatus(bId, ReadingStatus.getByValue(bCode), bookReadingStatusJsonString);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mReadingStatus.ordinal());
		dest.writeLong(mReadStart);
		dest.writeLong(mReadComplete);
		dest.writeLong(mBookNodeId);
	}

	public String toJsonString() {
		String jsonStr = null;
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put(BOOK_NODE_ID, mBookNodeId);
			obj.put(READING_STATUS, mReadingStatus.ordinal());
			// Negative times are written as 0.
			obj.put(READ_START, mReadStart > 0 ? mReadStart : 0);
			obj.put(READ_COMPLETE, mReadComplete > 0 ? mReadComplete : 0);
		} catch (JSONException e) {
			KirjaLog.d(BookReadingStatus.class.getSimpleName(), "", e);
		} finally {
			if (null != obj) {
				// The string is built in finally, so if a later put fails, the keys added before
				// it are still returned.
				jsonStr = obj.toString();
			}
		}
		return jsonStr;
	}

	public int getReadingStatusOrdinal() {
		return mReadingStatus.ordinal();
	}

	public ReadingStatus getReadingStatus() {
		return mReadingStatus;
	}

	public long getReadStart() {
		return mReadStart;
	}

	public long getReadComplete() {
		return mReadComplete;
	}

	public void modifyReadingStatus(final ReadingStatus readingStatus) {
		// Start is set only if unset, and is never cleared. COMPLETE backfills an unset start with
		// the completion time, so completing at 1000 with start 0 gives start=complete=1000.
		// UNREAD clears the completion only when the previous status was COMPLETE.
		boolean wasComplete = isComplete();
		mReadingStatus = readingStatus;
		if (mReadingStatus == ReadingStatus.READING) {
			if (mReadStart <= 0) {
				mReadStart = System.currentTimeMillis() / 1000; // read start date
			}
		} else if (mReadingStatus == ReadingStatus.COMPLETE) {
			if (mReadComplete <= 0) {
				mReadComplete = System.currentTimeMillis() / 1000; // read complete date
			}
			if (mReadStart <= 0) {
				mReadStart = mReadComplete;
			}
		} else if (mReadingStatus == ReadingStatus.UNREAD) {
			if (wasComplete) { // from complete to unread
				mReadComplete = 0;
			}

		}
	}

	public long getId() {
		return mBookNodeId;
	}

	public final boolean isComplete() {
		return mReadingStatus == ReadingStatus.COMPLETE;
	}

	/**
	 * Checks against the first and last ordinals, which is 0 to 2 for the three constants.
	 */
	public static boolean isValidStatus(int value) {
		return ((value >= ReadingStatus.values()[0].ordinal())
				&& (value <= ReadingStatus.values()[ReadingStatus.values().length - 1].ordinal()));
	}

	@Override
	public String toString() {
		return "Read status [status=" + mReadingStatus.name() + ",readStart=" + mReadStart + ",readComplete=" + mReadComplete + ",bookNodeId=" + mBookNodeId + "]";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Requires the exact class, so a subclass instance never compares equal. Only the id is
		// compared, so two objects for one book with different statuses are equal.
		if (o == null || o.getClass() != BookReadingStatus.class) return false;

		BookReadingStatus brs = (BookReadingStatus) o;
		return mBookNodeId == brs.getId();
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits, the same way Long.hashCode does, which keeps it
		// consistent with equals.
		return (int) (mBookNodeId ^ (mBookNodeId >>> 32));
	}

	public enum ReadingStatus {
		UNREAD, READING, COMPLETE;

		/**
		 * Numbers outside 0 to 2 fall back to UNREAD rather than throwing, as indexing values()
		 * would.
		 */
		public static ReadingStatus getByValue(final int value) {
			ReadingStatus status = ReadingStatus.UNREAD;
			for (ReadingStatus s : ReadingStatus.values()) {
				if (s.ordinal() == value) {
					status = s;
					break;
				}
			}
			return status;
		}
	}
}
