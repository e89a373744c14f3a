/*
 * Adds nothing to PendingVO except its own serialVersionUID, giving uploads a distinct type.
 */
package com.melralor.in.upes.campuslife.file2.model;

public class UploadVO extends PendingVO {

    private static final long serialVersionUID = 6905246117838390725L;
}
