/*
 * Appends UTF-8 text to a file, and deletes a file or a whole directory tree, children first.
 */
package com.alnolin.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 * 
 */
public class FileUtils {

    /**
     * 将内容追加到文件末尾，文件不存在时创建
     */
    public static void saveContentToFile(String path, String content) throws IOException {
        // The true flag opens the file in append mode, so repeated calls add to the end; a missing
        // file is created.
        FileOutputStream out = new FileOutputStream(path, true);
        try {
            out.write(content.getBytes("utf-8"));
        } finally {
            out.close();
        }
    }

    /**
     * 删除文件，或目录及其中的全部内容
     */
    public static boolean delete(String path) {
        return delete(new File(path));
    }

    /**
     * Children go first because File.delete fails on a non-empty directory. listFiles returns null
     * for a plain file, which ends the recursion. Only the given path's outcome is returned, so a
     * child that stays behind makes its directory's call return false.
     */
    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
