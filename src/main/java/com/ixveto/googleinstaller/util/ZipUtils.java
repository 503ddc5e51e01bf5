package com.ixveto.googleinstaller.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import e.a.a.a.b_2;
import e.a.a.c.a_2;
import e.a.a.e.h;

import java.io.File;

public class ZipUtils {
    private static String TAG = "ZipUtils";

    /**
     * 加载选择的Zip包
     * @param src 要解压的文件
     * @param dest 要解压到的目录
     * @throws a_2 解压中断异常
     */
    public static void unzip(final File src, String dest, final Handler handler, final boolean delete, final String password) throws a_2 {
        Logger.log(TAG, "开始解压");
        b_2 zipFile = new b_2(src);
        zipFile.a("GBK");
        if (!zipFile.c()) {
            throw new a_2("valid exception");
        }
        File destDir = new File(dest);
        if (destDir.isDirectory() && !destDir.exists()) {
            destDir.mkdirs();
        }
        if (zipFile.b()) {
            zipFile.b(password);
        }
        final e.a.a.f.a_2 progressMonitor = zipFile.a();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (handler != null) {
                        handler.sendEmptyMessage(10000);
                        int percentDone = 0;
                        while (true) {
                            Thread.sleep(50);
                            percentDone = progressMonitor.b();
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
                    if (delete) {
                        src.delete();
                    }
                }
            }
        }).start();
        zipFile.a(false);
        h parameter = new h();
        parameter.a(true);
        zipFile.a(dest, parameter);
    }
}
