/*
 * Package-private constants holding the column names used for badge count records.
 */
package com.melralor.appcore.utils;

interface BadgeColumns {
	String ID = "_id";

	String BADGE_COUNT = "badgecount";
	String PACKAGE = "package";
	String CLASS = "class";
	String ICON = "icon";
}
