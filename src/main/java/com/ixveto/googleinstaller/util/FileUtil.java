/*
 * Provides file helpers: sizing an existing file through an input stream, building paths under
 * AppConstants.storageDir, and collecting every file and directory beneath a path into a
 * caller-supplied list.
 */
package com.ixveto.googleinstaller.util;

import com.ixveto.googleinstaller.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

/**
 * 文件处理工具
 */
public class FileUtil {
    /**
     * Size comes from FileInputStream.available on a freshly opened stream. A missing file logs an
     * error and yields 0 rather than throwing; open and close errors propagate.
     */
    public static long getFileSize(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            Logger.error("获取文件大小", "文件不存在!");
        }
        return size;
    }

    public static String getStoragePath(String fileName) {
        return AppConstants.storageDir + File.separator + fileName;
    }

    /**
     * 获取指定目录下的所有文件（包含文件夹）
     *
     * @param fileList 列表
     * @param path     路径
     * @return 文件列表
     */
    public static List<File> listFilesRecursive(List<File> fileList, String path) {
        // A missing path returns null. A plain file or an unlistable directory, where listFiles
        // gives null, returns the list unchanged.
        File file = new File(path);
        // 如果这个路径不存在
        if (!file.exists())
            return null;

        // 获取路径下的所有文件
        File[] files = file.listFiles();
        if (files == null)
            return fileList;

        // Entries are added before recursing, so each directory appears ahead of its contents. The
        // recursive call's return value is ignored because it fills the same list.
        fileList.addAll(Arrays.asList(files));
        for (File f : files) {
            // 递归遍历文件夹
            if (f.isDirectory()) {
                listFilesRecursive(fileList, f.getPath());
            }
        }
        return fileList;
    }
}
