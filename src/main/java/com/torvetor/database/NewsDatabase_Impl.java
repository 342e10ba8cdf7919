package com.torvetor.database;

import androidx.room.f_2;
import androidx.room.k;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NewsDatabase_Impl extends NewsDatabase {
  private volatile ArticleDao _articleDao;

  @Override
  protected b.m.a.c_2 f(androidx.room.a_2 configuration) {
    final k _openHelper = new k(configuration, new k.a_2(1) {
      @Override
      public void a(b.m.a.b_2 _db) {
        // The check in g below lists these same columns, so any change here must be made there
        // too.
        _db.s("CREATE TABLE IF NOT EXISTS `articles` (`_Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `thumb` TEXT, `title` TEXT, `source` TEXT, `publishedDate` TEXT, `catId` TEXT, `nextPage` INTEGER NOT NULL, `homePage` INTEGER NOT NULL)");
        _db.s("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first string passed after the callback object below.
        _db.s("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '82f8d48baf24f9cac3660a51d33969e1')");
      }

      @Override
      public void b(b.m.a.b_2 _db) {
        // Drops the only table, then calls each entry of g in order.
        _db.s("DROP TABLE IF EXISTS `articles`");
        if (NewsDatabase_Impl.this.g != null) {
          int _size = NewsDatabase_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            NewsDatabase_Impl.this.g.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(b.m.a.b_2 _db) {
        if (NewsDatabase_Impl.this.g != null) {
          int _size = NewsDatabase_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            NewsDatabase_Impl.this.g.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(b.m.a.b_2 _db) {
        // Assigned before m and the g entries are called.
        NewsDatabase_Impl.this.a = _db;
        NewsDatabase_Impl.this.m(_db);
        if (NewsDatabase_Impl.this.g != null) {
          int _size = NewsDatabase_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            NewsDatabase_Impl.this.g.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(b.m.a.b_2 _db) {
      }

      @Override
      public void f(b.m.a.b_2 _db) {
        androidx.room.r.c_2.a(_db);
      }

      @Override
      protected k.b_2 g(b.m.a.b_2 _db) {
        // There are nine entries, one per column of the CREATE statement. The third argument is
        // true exactly for its NOT NULL columns, and only _Id has 1 in the fourth, matching its
        // PRIMARY KEY.
        final HashMap<String, androidx.room.r.f_2.a_2> _columnsArticles = new HashMap<String, androidx.room.r.f_2.a_2>(9);
        _columnsArticles.put("_Id", new androidx.room.r.f_2.a_2("_Id", "INTEGER", true, 1, null, 1));
        _columnsArticles.put("id", new androidx.room.r.f_2.a_2("id", "TEXT", false, 0, null, 1));
        _columnsArticles.put("thumb", new androidx.room.r.f_2.a_2("thumb", "TEXT", false, 0, null, 1));
        _columnsArticles.put("title", new androidx.room.r.f_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsArticles.put("source", new androidx.room.r.f_2.a_2("source", "TEXT", false, 0, null, 1));
        _columnsArticles.put("publishedDate", new androidx.room.r.f_2.a_2("publishedDate", "TEXT", false, 0, null, 1));
        _columnsArticles.put("catId", new androidx.room.r.f_2.a_2("catId", "TEXT", false, 0, null, 1));
        _columnsArticles.put("nextPage", new androidx.room.r.f_2.a_2("nextPage", "INTEGER", true, 0, null, 1));
        _columnsArticles.put("homePage", new androidx.room.r.f_2.a_2("homePage", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.r.f_2.b_2> _foreignKeysArticles = new HashSet<androidx.room.r.f_2.b_2>(0);
        final HashSet<androidx.room.r.f_2.d_2> _indicesArticles = new HashSet<androidx.room.r.f_2.d_2>(0);
        final androidx.room.r.f_2 _infoArticles = new androidx.room.r.f_2("articles", _columnsArticles, _foreignKeysArticles, _indicesArticles);
        final androidx.room.r.f_2 _existingArticles = androidx.room.r.f_2.a(_db, "articles");
        // Any difference, such as a field added to New with no entry here, returns false with the
        // expected and found layouts in the message.
        if (! _infoArticles.equals(_existingArticles)) {
          return new k.b_2(false, "articles(com.torvetor.models.New).\n"
                  + " Expected:\n" + _infoArticles + "\n"
                  + " Found:\n" + _existingArticles);
        }
        return new k.b_2(true, null);
      }
    }, "82f8d48baf24f9cac3660a51d33969e1", "94421a80a3f7ecd21fc7127b14be5186");
    final b.m.a.c_2.b_2.a_2 _sqliteConfigBuilder = b.m.a.c_2.b_2.a(configuration.b);
    _sqliteConfigBuilder.c(configuration.c);
    _sqliteConfigBuilder.b(_openHelper);
    final b.m.a.c_2.b_2 _sqliteConfig = _sqliteConfigBuilder.a();
    final b.m.a.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected f_2 e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // articles is the only table, with no shadow tables or views.
    return new f_2(this, _shadowTablesMap, _viewTables, "articles");
  }

  @Override
  public ArticleDao articleDao() {
    // Double-checked locking: the volatile field makes an instance built inside the lock visible
    // to threads that skip it.
    if (_articleDao != null) {
      return _articleDao;
    } else {
      synchronized(this) {
        if(_articleDao == null) {
          _articleDao = new ArticleDaoImpl(this);
        }
        return _articleDao;
      }
    }
  }
}
