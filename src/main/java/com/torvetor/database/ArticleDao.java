/*
 * Declares the operations that store, read, look up and remove New records.
 */
package com.torvetor.database;

import com.torvetor.models.New;

import java.util.List;

public interface ArticleDao {
  void insert(New article);

  List<New> getAll();

  int findLocalId(int id);

  void deleteAll();

  void deleteById(int id);
}
