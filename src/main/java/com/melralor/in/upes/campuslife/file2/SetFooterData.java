/*
 * Callback through which a task passes footer text to a fragment.
 */
package com.melralor.in.upes.campuslife.file2;

interface SetFooterData {
	void setFooterData(String footerData);
}
