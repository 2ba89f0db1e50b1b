/*
 * Builds a whole multipart/form-data body in memory and hands the bytes to ByteArrayEntity. Text
 * fields come first, one part each. Then comes one part per non-null file, carrying its form name,
 * file name, content type and raw data, and last the closing boundary.
 */
package com.alnolin.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.entity.ByteArrayEntity;

/**
 * multipart/form-data 请求体：先写参数，再写文件
 * 
 */
public class PostFormEntity extends ByteArrayEntity {

    /** the boundary that HttpRequester puts into the Content-Type header */
    private static final String BOUNDARY = "---------7d4a6d158c9";

    public PostFormEntity(Map<String, String> params, FormFile[] files) throws IOException {
        super(build(params, files));
    }

    /**
     * Each part starts with "--" plus BOUNDARY, and its headers end with a blank line; names and
     * values are written as UTF-8 without escaping. A null params map sends only files. files
     * itself must not be null, but its null elements are skipped.
     */
    private static byte[] build(Map<String, String> params, FormFile[] files) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (params != null) {
            for (Entry<String, String> entry : params.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
                        + entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("utf-8"));
            }
        }
        for (FormFile file : files) {
            if (file == null) {
                continue;
            }
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
                    + file.getFormname() + "\"; filename=\"" + file.getFilename()
                    + "\"\r\nContent-Type: " + file.getContentType() + "\r\n\r\n").getBytes("utf-8"));
            out.write(file.getData());
            out.write("\r\n".getBytes("utf-8"));
        }
        // The trailing "--" after the boundary marks the last part and ends the body.
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("utf-8"));
        return out.toByteArray();
    }
}
