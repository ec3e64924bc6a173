/*
 * Persists DRM licenses in the licenses table, which every lookup and the delete address by a uri
 * and uid pair. A LicenseImpl is spread over nine columns: nullable strings, the raw license bytes
 * as a blob, nullable longs for duration and playtime, a Date stored through KirjaTypeConverters
 * as a long, and a DrmInitData stored through the same converters as a string. Writes replace
 * conflicting rows, and deletes match on uri and uid alone. There are four read forms: a Flow for
 * one pair, a blocking lookup for one pair, and blocking lists filtered by uid or unfiltered. All
 * four repeat the same column-to-field mapping, so a change to one column must be made in each.
 */
package fi.welvofen.android.ekirja.data.daos;

import android.database.Cursor;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.google.android.exoplayer2.drm.DrmInitData;
import fi.welvofen.android.ekirja.data.KirjaTypeConverters;
import fi.welvofen.android.ekirja.data.entities.LicenseImpl;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LicenseDaoImpl_Impl implements LicenseDaoImpl {
  // Database handle shared by the two adapters, every query and the Flow's change tracking.
  private final RoomDatabase __db;

  // The single write path for a full row, used by updateLicense.
  private final EntityInsertionAdapter<LicenseImpl> __insertionAdapterOfLicenseImpl;

  // Binds only uri and uid, so the other fields of a LicenseImpl passed to deleteLicense have no
  // effect on which row is removed.
  private final EntityDeletionOrUpdateAdapter<LicenseImpl> __deletionAdapterOfLicenseImpl;

  // One converter instance, used for Date to Long and back, and for DrmInitData to String and
  // back.
  private final KirjaTypeConverters __kirjaTypeConverters = new KirjaTypeConverters();

  public LicenseDaoImpl_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLicenseImpl = new EntityInsertionAdapter<LicenseImpl>(__db) {
      @Override
      public String createQuery() {
        // updateLicense depends on OR REPLACE: a second write that collides on a unique key
        // replaces the earlier row instead of failing, so the same call both creates and
        // overwrites licenses.
        return "INSERT OR REPLACE INTO `licenses` (`uri`,`uid`,`license`,`assetId`,`duration`,`playtime`,`updated`,`error`,`drmInitData`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LicenseImpl value) {
        // Every object field is null-checked and bound as SQL NULL when absent. Placeholders 1 to
        // 9 follow the column list order above.
        if (value.getUri() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUri());
        }
        if (value.getUid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUid());
        }
        if (value.getLicense() == null) {
          stmt.bindNull(3);
        } else {
          // The license bytes are stored as an unaltered blob. getBlob returns them on read.
          stmt.bindBlob(3, value.getLicense());
        }
        if (value.getAssetId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAssetId());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(5);
        } else {
          // duration and playtime are unboxed only after the null check, so a null Long never
          // reaches bindLong.
          stmt.bindLong(5, value.getDuration());
        }
        if (value.getPlaytime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getPlaytime());
        }
        final Long _tmp;
        // The Date goes through fromDate. A null result leaves the updated column NULL, and toDate
        // on the read side reverses the step.
        _tmp = __kirjaTypeConverters.fromDate(value.getUpdated());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        if (value.getError() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getError());
        }
        final String _tmp_1;
        // DrmInitData is written with fromDrmInitData and read back with fromString. The two
        // converter methods must stay inverse or stored licenses will not round-trip.
        _tmp_1 = __kirjaTypeConverters.fromDrmInitData(value.getDrmInitData());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfLicenseImpl = new EntityDeletionOrUpdateAdapter<LicenseImpl>(__db) {
      @Override
      public String createQuery() {
        // Matches on both keys together. A null uri or uid binds NULL, and = NULL is never true,
        // so such an object deletes no row.
        return "DELETE FROM `licenses` WHERE `uri` = ? AND `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LicenseImpl value) {
        if (value.getUri() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUri());
        }
        if (value.getUid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUid());
        }
      }
    };
  }

  @Override
  public void updateLicense(final LicenseImpl license) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Goes through the insert adapter. Because of OR REPLACE this writes new licenses and
      // overwrites existing ones alike. An exception skips setTransactionSuccessful, so
      // endTransaction rolls back.
      __insertionAdapterOfLicenseImpl.insert(license);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteLicense(final LicenseImpl license) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds this one entity's uri and uid and runs the DELETE. The returned row count is
      // not used.
      __deletionAdapterOfLicenseImpl.handle(license);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<LicenseImpl> getLicenseFlow(final String uri, final String uid) {
    // uri binds to placeholder 1 and uid to placeholder 2. LIMIT 1 keeps just one row even if
    // several share the pair.
    final String _sql = "SELECT * FROM licenses WHERE uri = ? AND uid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (uri == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uri);
    }
    // The index moves to the second placeholder before uid is bound. The order must match the
    // WHERE clause.
    _argIndex = 2;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    // Re-queried on any write to licenses, including updateLicense and deleteLicense, so deleting
    // the watched license makes the Flow emit null.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"licenses"}, new Callable<LicenseImpl>() {
      @Override
      public LicenseImpl call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfLicense = CursorUtil.getColumnIndexOrThrow(_cursor, "license");
          final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfPlaytime = CursorUtil.getColumnIndexOrThrow(_cursor, "playtime");
          final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
          final int _cursorIndexOfDrmInitData = CursorUtil.getColumnIndexOrThrow(_cursor, "drmInitData");
          final LicenseImpl _result;
          // With no matching row, null is emitted as a value rather than ending the Flow.
          if(_cursor.moveToFirst()) {
            final String _tmpUri;
            if (_cursor.isNull(_cursorIndexOfUri)) {
              _tmpUri = null;
            } else {
              _tmpUri = _cursor.getString(_cursorIndexOfUri);
            }
            final String _tmpUid;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
            }
            // A NULL blob stays null rather than becoming an empty array.
            final byte[] _tmpLicense;
            if (_cursor.isNull(_cursorIndexOfLicense)) {
              _tmpLicense = null;
            } else {
              _tmpLicense = _cursor.getBlob(_cursorIndexOfLicense);
            }
            final String _tmpAssetId;
            if (_cursor.isNull(_cursorIndexOfAssetId)) {
              _tmpAssetId = null;
            } else {
              _tmpAssetId = _cursor.getString(_cursorIndexOfAssetId);
            }
            // Boxed Longs keep a NULL duration or playtime distinct from 0.
            final Long _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            }
            final Long _tmpPlaytime;
            if (_cursor.isNull(_cursorIndexOfPlaytime)) {
              _tmpPlaytime = null;
            } else {
              _tmpPlaytime = _cursor.getLong(_cursorIndexOfPlaytime);
            }
            final Date _tmpUpdated;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfUpdated)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdated);
            }
            // The stored long becomes a Date again through toDate, the inverse of the fromDate
            // call used when binding.
            _tmpUpdated = __kirjaTypeConverters.toDate(_tmp);
            final String _tmpError;
            if (_cursor.isNull(_cursorIndexOfError)) {
              _tmpError = null;
            } else {
              _tmpError = _cursor.getString(_cursorIndexOfError);
            }
            final DrmInitData _tmpDrmInitData;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDrmInitData)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfDrmInitData);
            }
            // fromString rebuilds the DrmInitData from the text written by fromDrmInitData.
            _tmpDrmInitData = __kirjaTypeConverters.fromString(_tmp_1);
            // Argument order matches the insert column list: uri, uid, license, assetId, duration,
            // playtime, updated, error, drmInitData.
            _result = new LicenseImpl(_tmpUri,_tmpUid,_tmpLicense,_tmpAssetId,_tmpDuration,_tmpPlaytime,_tmpUpdated,_tmpError,_tmpDrmInitData);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Held until the callable is garbage-collected, because every emission re-runs this
        // statement.
        _statement.release();
      }
    });
  }

  @Override
  public LicenseImpl getLicense(final String uri, final String uid) {
    // Blocking counterpart of getLicenseFlow, with the same SQL, bindings and mapping. It reads
    // once and returns null when the pair is absent.
    final String _sql = "SELECT * FROM licenses WHERE uri = ? AND uid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (uri == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uri);
    }
    _argIndex = 2;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    // Runs on the caller's thread. Room rejects the call inside a coroutine-based transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfLicense = CursorUtil.getColumnIndexOrThrow(_cursor, "license");
      final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfPlaytime = CursorUtil.getColumnIndexOrThrow(_cursor, "playtime");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
      final int _cursorIndexOfDrmInitData = CursorUtil.getColumnIndexOrThrow(_cursor, "drmInitData");
      final LicenseImpl _result;
      // Only the first row is mapped, so the result is either one LicenseImpl or null.
      if(_cursor.moveToFirst()) {
        final String _tmpUri;
        if (_cursor.isNull(_cursorIndexOfUri)) {
          _tmpUri = null;
        } else {
          _tmpUri = _cursor.getString(_cursorIndexOfUri);
        }
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        final byte[] _tmpLicense;
        if (_cursor.isNull(_cursorIndexOfLicense)) {
          _tmpLicense = null;
        } else {
          _tmpLicense = _cursor.getBlob(_cursorIndexOfLicense);
        }
        final String _tmpAssetId;
        if (_cursor.isNull(_cursorIndexOfAssetId)) {
          _tmpAssetId = null;
        } else {
          _tmpAssetId = _cursor.getString(_cursorIndexOfAssetId);
        }
        final Long _tmpDuration;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        }
        final Long _tmpPlaytime;
        if (_cursor.isNull(_cursorIndexOfPlaytime)) {
          _tmpPlaytime = null;
        } else {
          _tmpPlaytime = _cursor.getLong(_cursorIndexOfPlaytime);
        }
        final Date _tmpUpdated;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfUpdated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfUpdated);
        }
        _tmpUpdated = __kirjaTypeConverters.toDate(_tmp);
        final String _tmpError;
        if (_cursor.isNull(_cursorIndexOfError)) {
          _tmpError = null;
        } else {
          _tmpError = _cursor.getString(_cursorIndexOfError);
        }
        final DrmInitData _tmpDrmInitData;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDrmInitData)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfDrmInitData);
        }
        _tmpDrmInitData = __kirjaTypeConverters.fromString(_tmp_1);
        _result = new LicenseImpl(_tmpUri,_tmpUid,_tmpLicense,_tmpAssetId,_tmpDuration,_tmpPlaytime,_tmpUpdated,_tmpError,_tmpDrmInitData);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is used once, so it is returned to Room's pool together with closing the
      // cursor.
      _statement.release();
    }
  }

  @Override
  public List<LicenseImpl> getAllLicensesForUid(final String uid) {
    // SQLite matches table names without regard to case, so Licenses here and licenses elsewhere
    // name the same table. A null uid binds NULL, which matches nothing, so it returns an empty
    // list.
    final String _sql = "SELECT * FROM Licenses WHERE uid = ? ;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    // Blocking read. Room rejects it inside a coroutine-based transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfLicense = CursorUtil.getColumnIndexOrThrow(_cursor, "license");
      final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfPlaytime = CursorUtil.getColumnIndexOrThrow(_cursor, "playtime");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
      final int _cursorIndexOfDrmInitData = CursorUtil.getColumnIndexOrThrow(_cursor, "drmInitData");
      // Pre-sized by the row count. For example, a uid with two licenses gives a list of two, and
      // an unknown uid gives an empty list.
      final List<LicenseImpl> _result = new ArrayList<LicenseImpl>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LicenseImpl _item;
        final String _tmpUri;
        if (_cursor.isNull(_cursorIndexOfUri)) {
          _tmpUri = null;
        } else {
          _tmpUri = _cursor.getString(_cursorIndexOfUri);
        }
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        final byte[] _tmpLicense;
        if (_cursor.isNull(_cursorIndexOfLicense)) {
          _tmpLicense = null;
        } else {
          _tmpLicense = _cursor.getBlob(_cursorIndexOfLicense);
        }
        final String _tmpAssetId;
        if (_cursor.isNull(_cursorIndexOfAssetId)) {
          _tmpAssetId = null;
        } else {
          _tmpAssetId = _cursor.getString(_cursorIndexOfAssetId);
        }
        final Long _tmpDuration;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        }
        final Long _tmpPlaytime;
        if (_cursor.isNull(_cursorIndexOfPlaytime)) {
          _tmpPlaytime = null;
        } else {
          _tmpPlaytime = _cursor.getLong(_cursorIndexOfPlaytime);
        }
        final Date _tmpUpdated;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfUpdated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfUpdated);
        }
        _tmpUpdated = __kirjaTypeConverters.toDate(_tmp);
        final String _tmpError;
        if (_cursor.isNull(_cursorIndexOfError)) {
          _tmpError = null;
        } else {
          _tmpError = _cursor.getString(_cursorIndexOfError);
        }
        final DrmInitData _tmpDrmInitData;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDrmInitData)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfDrmInitData);
        }
        _tmpDrmInitData = __kirjaTypeConverters.fromString(_tmp_1);
        // Each row is mapped on its own, with the same null handling and converters as the single
        // lookups.
        _item = new LicenseImpl(_tmpUri,_tmpUid,_tmpLicense,_tmpAssetId,_tmpDuration,_tmpPlaytime,_tmpUpdated,_tmpError,_tmpDrmInitData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released in finally so that an exception during mapping still returns the statement.
      _statement.release();
    }
  }

  @Override
  public List<LicenseImpl> getAllLicenses() {
    // Takes every license for all uids. With no ORDER BY, the row order is whatever SQLite
    // returns.
    final String _sql = "SELECT * FROM Licenses;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfLicense = CursorUtil.getColumnIndexOrThrow(_cursor, "license");
      final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfPlaytime = CursorUtil.getColumnIndexOrThrow(_cursor, "playtime");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
      final int _cursorIndexOfDrmInitData = CursorUtil.getColumnIndexOrThrow(_cursor, "drmInitData");
      // An empty table gives an empty list, never null.
      final List<LicenseImpl> _result = new ArrayList<LicenseImpl>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LicenseImpl _item;
        final String _tmpUri;
        if (_cursor.isNull(_cursorIndexOfUri)) {
          _tmpUri = null;
        } else {
          _tmpUri = _cursor.getString(_cursorIndexOfUri);
        }
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        final byte[] _tmpLicense;
        if (_cursor.isNull(_cursorIndexOfLicense)) {
          _tmpLicense = null;
        } else {
          _tmpLicense = _cursor.getBlob(_cursorIndexOfLicense);
        }
        final String _tmpAssetId;
        if (_cursor.isNull(_cursorIndexOfAssetId)) {
          _tmpAssetId = null;
        } else {
          _tmpAssetId = _cursor.getString(_cursorIndexOfAssetId);
        }
        final Long _tmpDuration;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        }
        final Long _tmpPlaytime;
        if (_cursor.isNull(_cursorIndexOfPlaytime)) {
          _tmpPlaytime = null;
        } else {
          _tmpPlaytime = _cursor.getLong(_cursorIndexOfPlaytime);
        }
        final Date _tmpUpdated;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfUpdated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfUpdated);
        }
        _tmpUpdated = __kirjaTypeConverters.toDate(_tmp);
        final String _tmpError;
        if (_cursor.isNull(_cursorIndexOfError)) {
          _tmpError = null;
        } else {
          _tmpError = _cursor.getString(_cursorIndexOfError);
        }
        final DrmInitData _tmpDrmInitData;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDrmInitData)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfDrmInitData);
        }
        _tmpDrmInitData = __kirjaTypeConverters.fromString(_tmp_1);
        // Built with the same constructor order as the other three read paths.
        _item = new LicenseImpl(_tmpUri,_tmpUid,_tmpLicense,_tmpAssetId,_tmpDuration,_tmpPlaytime,_tmpUpdated,_tmpError,_tmpDrmInitData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty even though converters are used, because the converter class is created directly by
    // the field initializer and needs no outside instance.
    return Collections.emptyList();
  }
}
