/*
 * Saves an OkHttp response body to a file on disk and reports the outcome through a callback. A
 * Builder collects the file name, directory (default AppConstants.DOWNLOAD_DIR) and suffix
 * (default empty), then builds the manager. startSaveFile stores the listener before writing,
 * because the write reports only through that field. The body is streamed in 4096-byte chunks on
 * the calling thread, and onSuccess or onFail is called on that same thread.
 */
package com.ixveto.googleinstaller.net.retrofit.download;

import android.text.TextUtils;

import com.ixveto.googleinstaller.AppConstants;
import com.ixveto.googleinstaller.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class DownloadSaveFileManager {
    private static final String TAG = "DownloadSaveFileManager";
    private static String PNG_CONTENTTYPE = "image/png";
    private static String JPG_CONTENTTYPE = "image/jpg";
    private static String ZIP_CONTENTTYPE = "application/zip";
    private static String APK_CONTENTTYPE = "application/vnd.android.package-archive";
    private String destFilePath;
    private String fileSuffix;
    private String destFileName;
    private FileStatusListener listener;

    public interface FileStatusListener {
        void onSuccess(File file);

        void onFail(Exception e);
    }

    /**
     * Package-private, so callers outside this package go through Builder.build.
     */
    DownloadSaveFileManager(String destFileName, String destFilePath, String fileSuffix) {
        this.destFileName = destFileName;
        this.destFilePath = destFilePath;
        this.fileSuffix = fileSuffix;
    }

    /**
     * The suffix follows the content type: APK gives ".apk" only when no suffix was set, while PNG
     * or ZIP replace any suffix. For example, "application/zip" with ".bin" saves as ".zip". A
     * null content type becomes the string "null", matches nothing and keeps the given suffix.
     */
    private void writeResponseBodyToDisk(ResponseBody body) {
        String contentType = String.valueOf(body.contentType());
        Logger.log(TAG, "contentType:>>>>" + contentType);
        if (TextUtils.isEmpty(fileSuffix) && contentType.equals(APK_CONTENTTYPE))
            fileSuffix = ".apk";
        else if (contentType.equals(PNG_CONTENTTYPE)) {
            fileSuffix = ".png";
        } else if (contentType.equals(ZIP_CONTENTTYPE)) {
            fileSuffix = ".zip";
        }
        String path = destFilePath + File.separator + destFileName + fileSuffix;
        Logger.log(TAG, "path:>>>>" + path);
        try {
            File destFile = new File(path);

            File dirFile = new File(destFilePath);
            // Only the last directory level is created here, so the parent of destFilePath must
            // already exist.
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] buffer = new byte[4096];

                // OkHttp returns -1 when the length is unknown, so the progress log can show "of
                // -1".
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(destFile);

                while (true) {
                    int read = inputStream.read(buffer);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);

                    fileSizeDownloaded += read;

                    Logger.log(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();
                if (listener != null)
                    listener.onSuccess(destFile);

            } catch (IOException e) {
                if (listener != null)
                    listener.onFail(e);
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            if (listener != null)
                listener.onFail(e);
        }
    }

    public void startSaveFile(ResponseBody body, FileStatusListener listener) {
        this.listener = listener;
        writeResponseBodyToDisk(body);
    }

    public static class Builder {
        private String destFileName;
        /**
         * With an empty suffix, writeResponseBodyToDisk can pick one from the content type.
         */
        private String destFilePath = AppConstants.DOWNLOAD_DIR;
        private String fileSuffix = "";

        public DownloadSaveFileManager build() {
            return new DownloadSaveFileManager(destFileName, destFilePath, fileSuffix);
        }

        public Builder setDestFileName(String destFileName) {
            this.destFileName = destFileName;
            return this;
        }

        public Builder setDestFilePath(String destFilePath) {
            this.destFilePath = destFilePath;
            return this;
        }

        public Builder setFileSuffix(String fileSuffix) {
            this.fileSuffix = fileSuffix;
            return this;
        }
    }
}
