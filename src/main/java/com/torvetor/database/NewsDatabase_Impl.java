/*
 * Supplies the concrete database: its open helper creates, checks and opens the articles table,
 * and the class also clears that table, tracks it for changes and hands out a single ArticleDao.
 * createOpenHelper wraps a RoomOpenHelper delegate for schema version 1 in the configured SQLite
 * helper factory. RoomOpenHelper calls createAllTables for a new file, onValidateSchema to compare
 * the live table with the expected one, and onOpen once the database is ready. Registered
 * mCallbacks are told about creation, opening and destructive migration in list order.
 */
package com.torvetor.database;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NewsDatabase_Impl extends NewsDatabase {
  // Volatile so that the unsynchronized read in newsDao sees a fully built DAO once another thread
  // has stored it.
  private volatile ArticleDao _articleDao;

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The check in onValidateSchema below lists these same columns, so any change here must be made there
        // too.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `articles` (`_Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `thumb` TEXT, `title` TEXT, `source` TEXT, `publishedDate` TEXT, `catId` TEXT, `nextPage` INTEGER NOT NULL, `homePage` INTEGER NOT NULL)");
        // RoomOpenHelper compares the first hash string passed to the delegate with the
        // identity_hash kept in the single row with id 42; that row is written here with the same
        // string.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '82f8d48baf24f9cac3660a51d33969e1')");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Drops the only table, then calls each entry of mCallbacks in order.
        _db.execSQL("DROP TABLE IF EXISTS `articles`");
        if (NewsDatabase_Impl.this.mCallbacks != null) {
          int _size = NewsDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            NewsDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Runs after createAllTables has built the tables for a new file.
        if (NewsDatabase_Impl.this.mCallbacks != null) {
          int _size = NewsDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            NewsDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Assigned before internalInitInvalidationTracker and the mCallbacks entries are called.
        NewsDatabase_Impl.this.mDatabase = _db;
        NewsDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (NewsDatabase_Impl.this.mCallbacks != null) {
          int _size = NewsDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            NewsDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsArticles = new HashMap<String, androidx.room.util.TableInfo.Column>(9);
        // The Column arguments are name, type, not-null flag, primary key position, default and
        // origin. Only _Id holds position 1, and nextPage and homePage are not null, as in the
        // CREATE statement.
        _columnsArticles.put("_Id", new androidx.room.util.TableInfo.Column("_Id", "INTEGER", true, 1, null, 1));
        _columnsArticles.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", false, 0, null, 1));
        _columnsArticles.put("thumb", new androidx.room.util.TableInfo.Column("thumb", "TEXT", false, 0, null, 1));
        _columnsArticles.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsArticles.put("source", new androidx.room.util.TableInfo.Column("source", "TEXT", false, 0, null, 1));
        _columnsArticles.put("publishedDate", new androidx.room.util.TableInfo.Column("publishedDate", "TEXT", false, 0, null, 1));
        _columnsArticles.put("catId", new androidx.room.util.TableInfo.Column("catId", "TEXT", false, 0, null, 1));
        _columnsArticles.put("nextPage", new androidx.room.util.TableInfo.Column("nextPage", "INTEGER", true, 0, null, 1));
        _columnsArticles.put("homePage", new androidx.room.util.TableInfo.Column("homePage", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysArticles = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesArticles = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoArticles = new androidx.room.util.TableInfo("articles", _columnsArticles, _foreignKeysArticles, _indicesArticles);
        // Reads the actual schema from the open file; any difference in columns, foreign keys or
        // indices makes equals return false.
        final androidx.room.util.TableInfo _existingArticles = androidx.room.util.TableInfo.read(_db, "articles");
        if (! _infoArticles.equals(_existingArticles)) {
          // Returning false makes RoomOpenHelper reject the database, and this text shows the
          // expected and the found table.
          return new RoomOpenHelper.ValidationResult(false, "articles(com.torvetor.models.New).\n"
                  + " Expected:\n" + _infoArticles + "\n"
                  + " Found:\n" + _existingArticles);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "82f8d48baf24f9cac3660a51d33969e1", "94421a80a3f7ecd21fc7127b14be5186");
    // The file name and the RoomOpenHelper, as callback, go to the configured factory, which
    // builds the helper that Room opens the database through.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openHelper);
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // The DELETE runs inside a transaction so the table is emptied all at once or not at all.
      _db.execSQL("DELETE FROM `articles`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes pending pages back to the main
      // file; the returned cursor is closed at once because the query is run only for its effect.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only articles is observed; there are no FTS shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "articles");
  }

  @Override
  public ArticleDao newsDao() {
    if (_articleDao != null) {
      return _articleDao;
    } else {
      // The second null test, made under the lock, stops two threads that both missed the fast
      // path from building two DAOs.
      synchronized(this) {
        if(_articleDao == null) {
          _articleDao = new ArticleDaoImpl(this);
        }
        return _articleDao;
      }
    }
  }
}
