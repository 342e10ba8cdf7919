package com.torvetor.database;

import android.content.Context;

import androidx.room.h_2;
import androidx.room.i;

public abstract class NewsDatabase extends i {
  private static NewsDatabase instance;

  public abstract ArticleDao articleDao();

  /**
   * Built once and reused. The application context keeps the instance from holding an Activity.
   */
  public static NewsDatabase getInstance(Context context) {
    if (instance == null) {
      i.a_2 builder = h_2
          .a(context.getApplicationContext(), NewsDatabase.class, "newsDb");
      builder.c();
      instance = (NewsDatabase) builder.d();
    }
    return instance;
  }
}
