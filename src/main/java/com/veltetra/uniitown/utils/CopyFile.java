/*
 * Copies one file by streaming 8 KB at a time to the destination path, and returns false instead
 * of throwing on any IOException.
 */
package com.veltetra.uniitown.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 复制文件
 */
public class CopyFile {

    /**
     * 把 src 复制到 destPath, 成功返回 true
     */
    public static boolean copyFileTo(File src, String destPath) {
        try {
            InputStream in = new FileInputStream(src);
            try {
                // Opened inside the outer try, so the input stream is closed even when creating
                // the destination fails.
                OutputStream out = new FileOutputStream(destPath);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            // true is returned only after both streams have closed without an IOException.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
