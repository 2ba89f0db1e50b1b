/*
 * Packs the plain files found directly inside one directory into a zip, each stored under its bare
 * name; subdirectories are skipped, not descended into.
 */
package com.alnolin.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * zip压缩
 * 
 */
public class ZipDecompression {

    /**
     * 将目录下的全部文件压缩到zipPath
     */
    public static void zipCompressionDirectory(String dir, String zipPath) throws IOException {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            // listFiles returns null when dir is missing or not a directory, so the loop throws
            // NullPointerException; the finally still closes the zip.
            File[] files = new File(dir).listFiles();
            byte[] buffer = new byte[1024];
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                zip.putNextEntry(new ZipEntry(file.getName()));
                FileInputStream in = new FileInputStream(file);
                try {
                    int size;
                    // Copies in 1 KB chunks; read returns -1 at end of file, which stops the loop.
                    while ((size = in.read(buffer)) > 0) {
                        zip.write(buffer, 0, size);
                    }
                } finally {
                    in.close();
                }
                zip.closeEntry();
            }
        } finally {
            zip.close();
        }
    }
}
