package com.melralor.in.upes.campuslife.file2.model;

import com.melralor.in.upes.campuslife.file1.model.FileVO;

/**
 * A student document with the address its copy is sent to.
 */
public class PendingVO extends FileVO {

    private static final long serialVersionUID = -2271550902833911830L;
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
