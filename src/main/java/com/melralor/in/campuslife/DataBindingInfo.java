/*
 * Declares an empty public class with no fields or methods.
 */
package com.melralor.in.campuslife;

public class DataBindingInfo {
}
