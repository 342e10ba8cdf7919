/*
 * Exposes unescape, which runs text through one static AggregateTranslator that turns backslash
 * escapes into plain characters. At each position the translators are tried in order, and the
 * first one that matches consumes its input, so earlier translators take precedence. A null input
 * gives null.
 */
package com.torvetor.util;

import org.apache.commons.lang3.text.translate.AggregateTranslator;
import org.apache.commons.lang3.text.translate.CharSequenceTranslator;
import org.apache.commons.lang3.text.translate.EntityArrays;
import org.apache.commons.lang3.text.translate.LookupTranslator;
import org.apache.commons.lang3.text.translate.NumericEntityUnescaper;
import org.apache.commons.lang3.text.translate.OctalUnescaper;
import org.apache.commons.lang3.text.translate.JavaUnicodeEscaper;
import org.apache.commons.lang3.text.translate.UnicodeUnescaper;

public class Escaper {

  /**
   * Octal runs are handled first, so a backslash followed by 101 becomes A instead of the final
   * rule dropping the backslash. Control escapes such as backslash-n are restored next. In the
   * last lookup, longer keys are tried first, so a doubled backslash becomes one backslash and
   * escaped quotes become plain quotes. Only after that does a lone backslash map to nothing, so a
   * backslash followed by q gives q.
   */
  public static final CharSequenceTranslator unescaper;

  static {
    // The other translators are built here but not kept.
    new LookupTranslator(new String[][]{
        {"\"", "\\\""}, {"\\", "\\\\"}}).with (new LookupTranslator(EntityArrays.JAVA_CTRL_CHARS_ESCAPE())) .with(JavaUnicodeEscaper.outsideOf(32, 127));
    new AggregateTranslator(
        new LookupTranslator(new String[][] {
            { "'", "\\'" }, { "\"", "\\\"" }, { "\\", "\\\\" },
            { "/", "\\/" }
        }),
        new LookupTranslator(EntityArrays.JAVA_CTRL_CHARS_ESCAPE()),
        JavaUnicodeEscaper.outsideOf(32, 127)
    );
    new AggregateTranslator(
        new LookupTranslator(EntityArrays.BASIC_ESCAPE()),
        new LookupTranslator(EntityArrays.APOS_ESCAPE())
    );
    new AggregateTranslator(
        new LookupTranslator(EntityArrays.BASIC_ESCAPE()),
        new LookupTranslator(EntityArrays.ISO8859_1_ESCAPE())
    );
    new AggregateTranslator(
        new LookupTranslator(EntityArrays.BASIC_ESCAPE()),
        new LookupTranslator(EntityArrays.ISO8859_1_ESCAPE()),
        new LookupTranslator(EntityArrays.HTML40_EXTENDED_ESCAPE())
    );
    // Turns backslash sequences such as \\ and \" back into plain characters.
    unescaper = new AggregateTranslator(
        new OctalUnescaper(),
        new UnicodeUnescaper(),
        new LookupTranslator(EntityArrays.JAVA_CTRL_CHARS_UNESCAPE()),
        new LookupTranslator(
            new String[][]{{"\\\\", "\\"}, {"\\\"", "\""}, {"\\'", "'"},
                {"\\", ""}}));
    new AggregateTranslator(
        new LookupTranslator(EntityArrays.BASIC_UNESCAPE()),
        new LookupTranslator(EntityArrays.ISO8859_1_UNESCAPE()),
        new NumericEntityUnescaper()
    );
    new AggregateTranslator(
        new LookupTranslator(EntityArrays.BASIC_UNESCAPE()),
        new LookupTranslator(EntityArrays.ISO8859_1_UNESCAPE()),
        new LookupTranslator(EntityArrays.HTML40_EXTENDED_UNESCAPE()),
        new NumericEntityUnescaper()
    );
    new AggregateTranslator(
        new LookupTranslator(EntityArrays.BASIC_UNESCAPE()),
        new LookupTranslator(EntityArrays.APOS_UNESCAPE()),
        new NumericEntityUnescaper()
    );
  }

  /**
   * Each call delegates to the shared static translator; for example, text holding a backslash
   * followed by u0041 comes back as A.
   */
  public static final String unescape(String string) {
    return unescaper.translate(string);
  }
}
