/*
 * Holds the single binding id constant, _all, whose value is 0.
 */
package com.melralor.in.campuslife;

public class BR {
  public static final int _all = 0;
}
