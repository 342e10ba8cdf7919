/*
 * Keeps one lazily built database named newsDb, created from the application context and allowed
 * to run queries on the main thread.
 */
package com.torvetor.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class NewsDatabase extends RoomDatabase {
  private static NewsDatabase instance;

  public abstract ArticleDao newsDao();

  public static NewsDatabase getInstance(Context context) {
    if (instance == null) {
      RoomDatabase.Builder<NewsDatabase> builder = Room
          .databaseBuilder(context.getApplicationContext(), NewsDatabase.class, "newsDb");
      builder.allowMainThreadQueries();
      instance = builder.build();
    }
    return instance;
  }
}
