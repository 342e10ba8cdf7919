/*
 * Maps New objects to rows of the articles table and back, running each write inside its own
 * transaction on the RoomDatabase passed in. Writes go through objects built once in the
 * constructor: an insertion adapter for rows and two shared delete statements that are acquired
 * and released around each call. Reads acquire a pooled RoomSQLiteQuery, run it through
 * DBUtil.query and release both the cursor and the query in finally. Every method calls
 * assertNotMainThread before running SQL, so calls fail on the main thread unless the database
 * allows main-thread queries.
 */
package com.torvetor.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.torvetor.models.New;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ArticleDaoImpl implements ArticleDao {
  private final RoomDatabase __db;

  private final androidx.room.EntityInsertionAdapter<New> __insertionAdapterOfNew;

  private final SharedSQLiteStatement __deleteByIdStatement;

  private final SharedSQLiteStatement __deleteAllStatement;

  public ArticleDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the nine placeholders in column order. nullif turns a local id of 0 into NULL so that
    // SQLite assigns the key. For example, an article with local id 0 is stored under the next
    // AUTOINCREMENT value, while an explicit id that already exists makes OR ABORT fail the
    // insert.
    this.__insertionAdapterOfNew = new androidx.room.EntityInsertionAdapter<New>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `articles` (`_Id`,`id`,`thumb`,`title`,`source`,`publishedDate`,`catId`,`nextPage`,`homePage`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, New value) {
        stmt.bindLong(1, value.getLocalId());
        // Null strings are bound as SQL NULL because these columns allow it; nextPage and homePage
        // are primitives and are always bound.
        if (value.getNewsId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNewsId());
        }
        if (value.getThumb() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getThumb());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getSource() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSource());
        }
        if (value.getPublishedDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPublishedDate());
        }
        if (value.getCatId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCatId());
        }
        stmt.bindLong(8, value.getNextPage());
        final int _tmp;
        // The flag is stored as 1 or 0 to match the integer column; getAll turns any nonzero value
        // back into true.
        _tmp = value.isHomePage() ? 1 : 0;
        stmt.bindLong(9, _tmp);
      }
    };
    // Matches on the local key _Id, not on the news id column, so a news id must first be turned
    // into a local key, as findLocalId does.
    this.__deleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from articles where _Id = ?";
        return _query;
      }
    };
    this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from articles";
        return _query;
      }
    };
  }

  @Override
  public void insert(New article) {
    // The transaction makes the single insert commit or roll back as a unit.
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // If this throws, setTransactionSuccessful is skipped and endTransaction still runs in finally.
      __insertionAdapterOfNew.insert(article);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<New> getAll() {
    final String _sql = "select * from articles";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_Id");
      final int _cursorIndexOfNewsId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfThumb = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "thumb");
      final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfPublishedDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "publishedDate");
      final int _cursorIndexOfCatId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "catId");
      final int _cursorIndexOfNextPage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "nextPage");
      final int _cursorIndexOfHomePage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "homePage");
      // The list is presized to the row count; an empty table yields an empty list, never null.
      final List<New> _result = new ArrayList<New>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final New _item;
        _item = new New();
        final int _tmpLocalId;
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        _item.setLocalId(_tmpLocalId);
        final String _tmpNewsId;
        // getString returns null for NULL cells, so nullable columns come back as null fields.
        _tmpNewsId = _cursor.getString(_cursorIndexOfNewsId);
        _item.setNewsId(_tmpNewsId);
        final String _tmpThumb;
        _tmpThumb = _cursor.getString(_cursorIndexOfThumb);
        _item.setThumb(_tmpThumb);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _item.setSource(_tmpSource);
        final String _tmpPublishedDate;
        _tmpPublishedDate = _cursor.getString(_cursorIndexOfPublishedDate);
        _item.setPublishedDate(_tmpPublishedDate);
        final String _tmpCatId;
        _tmpCatId = _cursor.getString(_cursorIndexOfCatId);
        _item.setCatId(_tmpCatId);
        final int _tmpNextPage;
        _tmpNextPage = _cursor.getInt(_cursorIndexOfNextPage);
        _item.setNextPage(_tmpNextPage);
        final boolean _tmpHomePage;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHomePage);
        _tmpHomePage = _tmp != 0;
        _item.setHomePage(_tmpHomePage);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int findLocalId(int id) {
    final String _sql = "select _Id from articles where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // If several rows share the id, the first row the cursor yields is used. With no match the
      // method returns 0, which insert never stores as a key because nullif turns 0 into NULL.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotMainThread();
    // Taken before the transaction and handed back through release in finally.
    final SupportSQLiteStatement _stmt = __deleteAllStatement.acquire();
    __db.beginTransaction();
    try {
      // Removes every row but keeps the table and its AUTOINCREMENT counter, so later keys keep
      // counting up.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public void deleteById(int id) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __deleteByIdStatement.acquire();
    int _argIndex = 1;
    // The statement is shared, so the argument is bound only after acquire has returned a
    // statement for this call; release in finally makes it available to the next call.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteByIdStatement.release(_stmt);
    }
  }
}
