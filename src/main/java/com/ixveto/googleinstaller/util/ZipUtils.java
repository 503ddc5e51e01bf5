/*
 * Extracts a zip archive into a directory with zip4j. It blocks the calling thread while a helper
 * thread reports progress to an optional Handler. The messages are 10000 at start, 10001 with the
 * "PERCENT" int every 50 ms, 10002 when the percent reaches 100, and 10003 with the "ERROR" string
 * if the helper is interrupted. The source file can be deleted afterwards by whichever side
 * finishes the job.
 */
package com.ixveto.googleinstaller.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.UnzipParameters;
import net.lingala.zip4j.progress.ProgressMonitor;

import java.io.File;

public class ZipUtils {
    private static String TAG = "ZipUtils";

    /**
     * 解压 Zip 包
     * @param src 要解压的文件
     * @param dest 要解压到的目录
     * @throws ZipException 解压中断异常
     */
    public static void unzip(final File src, String dest, final Handler handler, final boolean delete, final String password) throws ZipException {
        Logger.log(TAG, "开始解压");
        ZipFile zipFile = new ZipFile(src);
        // Entry names are decoded as GBK, so archives written with that charset get correctly
        // named output files.
        zipFile.setFileNameCharset("GBK");
        // An invalid archive throws before the progress thread starts, so the handler then gets no
        // messages.
        if (!zipFile.isValidZipFile()) {
            throw new ZipException("valid exception");
        }
        File destDir = new File(dest);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        // The password is applied only to encrypted archives.
        if (zipFile.isEncrypted()) {
            zipFile.setPassword(password);
        }
        final ProgressMonitor progressMonitor = zipFile.getProgressMonitor();
        Thread progressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (handler != null) {
                        // With no handler, the thread sends nothing and exits at once, so it does
                        // no polling.
                        handler.sendEmptyMessage(10000);
                        int percentDone = 0;
                        while (true) {
                            Thread.sleep(50);
                            percentDone = progressMonitor.getPercentDone();
                            Bundle data = new Bundle();
                            data.putInt("PERCENT", percentDone);
                            Message msg = new Message();
                            msg.what = 10001;
                            msg.setData(data);
                            handler.sendMessage(msg);
                            if (percentDone >= 100) {
                                break;
                            }
                        }
                        handler.sendEmptyMessage(10002);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Bundle data = new Bundle();
                    data.putString("ERROR", e.getMessage());
                    Message msg = new Message();
                    msg.what = 10003;
                    msg.setData(data);
                    handler.sendMessage(msg);
                } finally {
                    // With a handler, this thread owns the source deletion, and it runs after
                    // success or interruption. A failed extraction therefore still deletes the
                    // archive.
                    if (delete && handler != null) {
                        src.delete();
                    }
                }
            }
        });
        progressThread.start();
        // Makes extractAll run on this thread, so the method returns only when extraction ends.
        zipFile.setRunInThread(false);
        UnzipParameters parameter = new UnzipParameters();
        // Extracted files get no permissions, timestamps or other attributes copied from the
        // archive.
        parameter.setIgnoreAllFileAttributes(true);
        try {
            zipFile.extractAll(dest, parameter);
        } catch (ZipException e) {
            // 解压失败时中断上面的进度线程，由它发出失败消息
            progressThread.interrupt();
            throw e;
        }
        // 同步解压结束时 zip4j 的进度不一定到 100，置满以结束上面的进度线程
        progressMonitor.setPercentDone(100);
        // 没有进度线程等待时，解压完再删除源文件
        if (delete && handler == null) {
            src.delete();
        }
    }
}
