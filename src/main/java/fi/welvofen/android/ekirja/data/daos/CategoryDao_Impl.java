/*
 * Looks up categories by their category_id in the category table, returning either one full
 * Category or a list of id-name pairs. The single lookup comes as a blocking call and as LiveData.
 * The multi-id lookup builds its IN list from the number of ids passed. The observable forms bind
 * their arguments once, rerun the query whenever Room invalidates the category table, and release
 * the statement when the callable is finalized.
 */
package fi.welvofen.android.ekirja.data.daos;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import fi.welvofen.android.ekirja.data.entities.Category;
import fi.welvofen.android.ekirja.data.entities.CategorySimple;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CategoryDao_Impl implements CategoryDao {
  private final RoomDatabase __db;

  public CategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  // Blocking call on the caller's thread; returns null when no row has this category_id.
  @Override
  public Category getCategoryWithId(final int id) {
    // LIMIT 1 keeps only the first matching row if several rows share a category_id.
    final String _sql = "SELECT * FROM category WHERE category_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looked up by name, so a renamed or dropped column throws here instead of being read from
      // the wrong place.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfShopPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
      final Category _result;
      // Only the first row is mapped; an empty cursor sets the result to null.
      if(_cursor.moveToFirst()) {
        final Integer _tmpId;
        // Each column may be NULL and becomes a null field rather than the 0 that getInt returns
        // for NULL.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final Integer _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        }
        final String _tmpShopPath;
        if (_cursor.isNull(_cursorIndexOfShopPath)) {
          _tmpShopPath = null;
        } else {
          _tmpShopPath = _cursor.getString(_cursorIndexOfShopPath);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final Integer _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
        }
        final Integer _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
        }
        // The arguments are positional and must match the order of the Category constructor.
        _result = new Category(_tmpId,_tmpCategoryId,_tmpShopPath,_tmpName,_tmpParentId,_tmpBookId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor and the pooled query are both freed here, since the blocking call uses the
      // statement once.
      _statement.release();
    }
  }

  // LiveData of the same lookup; it emits null while no category has this id and updates when the
  // category table changes.
  @Override
  public LiveData<Category> getCategoryWithIdAsLiveData(final int id) {
    final String _sql = "SELECT * FROM category WHERE category_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Only the category table is watched; false means the query runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"category"}, false, new Callable<Category>() {
      @Override
      public Category call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
          final int _cursorIndexOfShopPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
          final Category _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final Integer _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            }
            final String _tmpShopPath;
            if (_cursor.isNull(_cursorIndexOfShopPath)) {
              _tmpShopPath = null;
            } else {
              _tmpShopPath = _cursor.getString(_cursorIndexOfShopPath);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final Integer _tmpParentId;
            if (_cursor.isNull(_cursorIndexOfParentId)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
            }
            final Integer _tmpBookId;
            if (_cursor.isNull(_cursorIndexOfBookId)) {
              _tmpBookId = null;
            } else {
              _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
            }
            _result = new Category(_tmpId,_tmpCategoryId,_tmpShopPath,_tmpName,_tmpParentId,_tmpBookId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor closes on each run; the statement stays bound for the next
          // invalidation.
          _cursor.close();
        }
      }

      // The statement returns to the pool only when the callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns one CategorySimple for each distinct id and name pair among the rows whose category_id
  // is in the given ids.
  @Override
  public LiveData<List<CategorySimple>> getCategoryWithIdsAsLiveData(final int... id) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // DISTINCT drops repeated pairs, so the same category_id and name appearing on several rows
    // gives one result.
    _stringBuilder.append("SELECT DISTINCT category_id AS categoryId, category_name AS name FROM category WHERE category_id IN (");
    final int _inputSize = id.length;
    // One placeholder is added per id: ids {3, 7} give "IN (?,?)" and an argument count of 2, then
    // 3 is bound to slot 1 and 7 to slot 2.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // The pool entry is sized to the argument count, which varies with the number of ids passed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : id) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"category"}, false, new Callable<List<CategorySimple>>() {
      @Override
      public List<CategorySimple> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Fixed indices work because the SELECT names exactly two columns, categoryId first and
          // name second.
          final int _cursorIndexOfCategoryId = 0;
          final int _cursorIndexOfName = 1;
          final List<CategorySimple> _result = new ArrayList<CategorySimple>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CategorySimple _item;
            final Integer _tmpCategoryId;
            // A NULL category_id is kept as a null field rather than read as 0.
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item = new CategorySimple(_tmpCategoryId,_tmpName);
            _result.add(_item);
          }
          // No matches give an empty list, not null.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only on finalization, since the LiveData may rerun the query until then.
        _statement.release();
      }
    });
  }

  // None of these queries needs a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
