package com.alnolin.utils;

/**
 * 上传的文件
 * 
 */
public class FormFile {

    private String filename;
    private byte[] data;
    /** 表单字段名 */
    private String formname;
    private String contentType;

    /**
     * The fifth string, empty where the upload makes a FormFile, is not sent.
     */
    public FormFile(String filename, byte[] data, String formname, String contentType,
            String parameter) {
        this.filename = filename;
        // The array is stored as given, not copied, so later changes to it change what is
        // uploaded.
        this.data = data;
        this.formname = formname;
        this.contentType = contentType;
    }

    public String getFilename() {
        return filename;
    }

    public byte[] getData() {
        return data;
    }

    public String getFormname() {
        return formname;
    }

    public String getContentType() {
        return contentType;
    }
}
