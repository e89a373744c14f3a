package com.melralor.in.upes.campuslife.file1;

/**
 * Names shared by FileListFragment and FileTask; the response keys must match the JSON field names
 * the mashup returns.
 */
public class FileConstants {

    /**
     * @param ACTION_GET_FILE_LIST        action of file list
     */
    public static final String ACTION_GET_FILE_LIST = "ACTION_GET_FILE_LIST";

    /**
     * @param DOC_RESPONSE                     response of mashup
     */
    public static final String DOC_RESPONSE = "studentDocResponse";

    /**
     * @param DOC_LIST_RESPONSE        		list of documents response
     */
    public static final String DOC_LIST_RESPONSE = "studentdocList";
  
    
    /**
     * @param FILE_GET_FILE_BY_COURSE_CLIENT mashup of document list
     */
    public static final String FILE_GET_FILE_BY_COURSE_CLIENT = "studentGetStudentDocumentClient";
    
   

}
