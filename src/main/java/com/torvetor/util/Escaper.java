package com.torvetor.util;

import h.a.a.a.c.a.d_2;
import h.a.a.a.c.a.e_2;
import h.a.a.a.c.a.f_2;
import h.a.a.a.c.a.g_2;
import h.a.a.a.c.a.h_2;
import h.a.a.a.c.a.i;

public class Escaper {

  /**
   * Built once at class load and used by escape. Its last table maps two backslashes to one,
   * backslash-quote to quote, backslash-apostrophe to apostrophe, and a lone backslash to nothing.
   */
  public static final h.a.a.a.c.a.b_2 escaper;

  static {
    // The other translators are built here but not kept.
    new h.a.a.a.c.a.e_2(new String[][]{
        {"\"", "\\\""}, {"\\", "\\\\"}}).e (new h.a.a.a.c.a.e_2(h.a.a.a.c.a.d_2.i())) .e(h.a.a.a.c.a.h_2.g(32, 127));
    new h.a.a.a.c.a.a_2(
        new h.a.a.a.c.a.e_2(new String[][] {
            { "'", "\\'" }, { "\"", "\\\"" }, { "\\", "\\\\" },
            { "/", "\\/" }
        }),
        new h.a.a.a.c.a.e_2(d_2.i()),
        h_2.g(32, 127)
    );
    new h.a.a.a.c.a.a_2(
        new h.a.a.a.c.a.e_2(d_2.c()),
        new h.a.a.a.c.a.e_2(d_2.a())
    );
    new h.a.a.a.c.a.a_2(
        new h.a.a.a.c.a.e_2(d_2.c()),
        new h.a.a.a.c.a.e_2(d_2.g())
    );
    new h.a.a.a.c.a.a_2(
        new h.a.a.a.c.a.e_2(d_2.c()),
        new h.a.a.a.c.a.e_2(d_2.g()),
        new h.a.a.a.c.a.e_2(d_2.e())
    );
    // Turns backslash sequences such as \\ and \" back into plain characters.
    escaper = new h.a.a.a.c.a.a_2(
        new g_2(),
        new i(),
        new h.a.a.a.c.a.e_2(d_2.j()),
        new h.a.a.a.c.a.e_2(
            new String[][]{{"\\\\", "\\"}, {"\\\"", "\""}, {"\\'", "'"},
                {"\\", ""}}));
    new h.a.a.a.c.a.a_2(
        new h.a.a.a.c.a.e_2(d_2.d()),
        new h.a.a.a.c.a.e_2(d_2.h()),
        new f_2()
    );
    new h.a.a.a.c.a.a_2(
        new h.a.a.a.c.a.e_2(d_2.d()),
        new h.a.a.a.c.a.e_2(d_2.h()),
        new h.a.a.a.c.a.e_2(d_2.f()),
        new f_2()
    );
    new h.a.a.a.c.a.a_2(
        new h.a.a.a.c.a.e_2(d_2.d()),
        new h.a.a.a.c.a.e_2(d_2.b()),
        new f_2()
    );
  }

  /**
   * Returns whatever the stored translator produces for the input.
   */
  public static final String escape(String string) {
    return escaper.c(string);
  }
}
