package com.melralor.in.upes.campuslife.file1.model;

/**
 * A student document: the Blackboard file with its access flag.
 */
public class FileVO extends com.melralor.in.upes.campuslife.filesBB.model.FileVO {

    private static final long serialVersionUID = 4470938315285361749L;
    private String fileAccess;

    public String getFileAccess() {
        return fileAccess;
    }

    public void setFileAccess(String fileAccess) {
        this.fileAccess = fileAccess;
    }
}
