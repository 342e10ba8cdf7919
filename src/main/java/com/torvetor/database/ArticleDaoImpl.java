package com.torvetor.database;

import android.database.Cursor;

import androidx.room.i;
import androidx.room.l;
import androidx.room.o;
import androidx.room.r.c_2;

import b.m.a.f_2;

import com.torvetor.models.New;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ArticleDaoImpl implements ArticleDao {
  private final i __db;

  private final androidx.room.b_2<New> __insertionAdapterOfNew;

  private final o __deleteByIdStatement;

  private final o __deleteAllStatement;

  public ArticleDaoImpl(i __db) {
    this.__db = __db;
    this.__insertionAdapterOfNew = new androidx.room.b_2<New>(__db) {
      @Override
      public String d() {
        // nullif turns a local id of 0 into NULL, so SQLite assigns the next _Id. Any other value
        // is inserted as given, and OR ABORT makes a duplicate _Id fail the insert.
        return "INSERT OR ABORT INTO `articles` (`_Id`,`id`,`thumb`,`title`,`source`,`publishedDate`,`catId`,`nextPage`,`homePage`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void g(f_2 stmt, New value) {
        // Parameter numbers follow the column list above, and null strings are bound as SQL NULL.
        stmt.R(1, value.getLocalId());
        if (value.getNewsId() == null) {
          stmt.D(2);
        } else {
          stmt.t(2, value.getNewsId());
        }
        if (value.getThumb() == null) {
          stmt.D(3);
        } else {
          stmt.t(3, value.getThumb());
        }
        if (value.getTitle() == null) {
          stmt.D(4);
        } else {
          stmt.t(4, value.getTitle());
        }
        if (value.getSource() == null) {
          stmt.D(5);
        } else {
          stmt.t(5, value.getSource());
        }
        if (value.getPublishedDate() == null) {
          stmt.D(6);
        } else {
          stmt.t(6, value.getPublishedDate());
        }
        if (value.getCatId() == null) {
          stmt.D(7);
        } else {
          stmt.t(7, value.getCatId());
        }
        stmt.R(8, value.getNextPage());
        final int _tmp;
        // Stored as 1 or 0. getAll reads any nonzero value as true.
        _tmp = value.isHomePage() ? 1 : 0;
        stmt.R(9, _tmp);
      }
    };
    this.__deleteByIdStatement = new o(__db) {
      @Override
      public String d() {
        final String _query = "delete from articles where _Id = ?";
        return _query;
      }
    };
    this.__deleteAllStatement = new o(__db) {
      @Override
      public String d() {
        final String _query = "delete from articles";
        return _query;
      }
    };
  }

  @Override
  public void insert(New article) {
    __db.b();
    __db.c();
    try {
      // If this throws, r is skipped and g still runs in finally.
      __insertionAdapterOfNew.h(article);
      __db.r();
    } finally {
      __db.g();
    }
  }

  @Override
  public List<New> getAll() {
    final String _sql = "select * from articles";
    final l _statement = l.v(_sql, 0);
    __db.b();
    final Cursor _cursor = c_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = androidx.room.r.b_2.b(_cursor, "_Id");
      final int _cursorIndexOfNewsId = androidx.room.r.b_2.b(_cursor, "id");
      final int _cursorIndexOfThumb = androidx.room.r.b_2.b(_cursor, "thumb");
      final int _cursorIndexOfTitle = androidx.room.r.b_2.b(_cursor, "title");
      final int _cursorIndexOfSource = androidx.room.r.b_2.b(_cursor, "source");
      final int _cursorIndexOfPublishedDate = androidx.room.r.b_2.b(_cursor, "publishedDate");
      final int _cursorIndexOfCatId = androidx.room.r.b_2.b(_cursor, "catId");
      final int _cursorIndexOfNextPage = androidx.room.r.b_2.b(_cursor, "nextPage");
      final int _cursorIndexOfHomePage = androidx.room.r.b_2.b(_cursor, "homePage");
      // An empty table gives an empty list, never null.
      final List<New> _result = new ArrayList<New>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final New _item;
        _item = new New();
        final int _tmpLocalId;
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        _item.setLocalId(_tmpLocalId);
        final String _tmpNewsId;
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
      // The cursor and statement are released even when reading a row throws.
      _cursor.close();
      _statement.U();
    }
  }

  @Override
  public int getIdByArticleId(int id) {
    final String _sql = "select _Id from articles where id = ?";
    final l _statement = l.v(_sql, 1);
    int _argIndex = 1;
    _statement.R(_argIndex, id);
    __db.b();
    final Cursor _cursor = c_2.c(__db, _statement, false, null);
    try {
      final int _result;
      // Only the first match is read, and with no ORDER BY the row chosen among duplicate ids is
      // unspecified. 0 cannot be a stored _Id, because nullif turns 0 into NULL on insert.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.U();
    }
  }

  @Override
  public void deleteAll() {
    __db.b();
    // Taken before the transaction and handed back through f in finally.
    final f_2 _stmt = __deleteAllStatement.a();
    __db.c();
    try {
      _stmt.y();
      __db.r();
    } finally {
      __db.g();
      __deleteAllStatement.f(_stmt);
    }
  }

  @Override
  public void deleteById(int id) {
    // Deletes by local _Id. An id with no row changes nothing.
    __db.b();
    final f_2 _stmt = __deleteByIdStatement.a();
    int _argIndex = 1;
    _stmt.R(_argIndex, id);
    __db.c();
    try {
      _stmt.y();
      __db.r();
    } finally {
      __db.g();
      __deleteByIdStatement.f(_stmt);
    }
  }
}
