/*
 * Quotes a name as a bracketed field reference, doubling any ]: a]b becomes [a]]b].
 */
package com.elverel.expressions.lang.expressions;

public class NamingUtils {
  public static String nameToExpression(String name) {
    return "[" + name.replace("]", "]]") + "]";
  }
}
