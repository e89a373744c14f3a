/*
 * Serializable bean for a file or folder entry. The fileVOs field holds child entries of the same
 * type, so instances can form a tree. Description has a setter but no getter.
 */
package com.melralor.in.upes.campuslife.filesBB.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FileVO implements Serializable {

    /**
     * Fixed so serialized entries stay readable; each subclass declares its own value.
     */
    private static final long serialVersionUID = -6107344328451877913L;
    private String name;
    private String type;
    private String url;
    private String folderId;
    private String title;
    private String description;
    /**
     * Null until setFileVOs is called. The getter returns this same list, not a copy, so changes
     * made through it alter this entry.
     */
    private ArrayList<FileVO> fileVOs;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<FileVO> getFileVOs() {
        return fileVOs;
    }

    public void setFileVOs(ArrayList<FileVO> fileVOs) {
        this.fileVOs = fileVOs;
    }
}
