package com.ixveto.googleinstaller.repair;

import com.ixveto.googleinstaller.data.model.GoogleApp;
import com.ixveto.googleinstaller.util.Md5Digester;

import java.io.File;

public class Md5Verifier extends Thread {

    private GoogleApp app;

    private Listener listener;

    public Md5Verifier(GoogleApp app, Listener listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener == null) {
            throw new IllegalArgumentException("Listener 不能为空");
        }

        if (app == null) {
            listener.onError(new VerifyException(4097, "APP 为空"));
            return;
        }

        if (app.md5 == null) {
            listener.onError(new VerifyException(4097, "MD5 为空"));
            return;
        }

        if (app.getDownloadPath() == null) {
            listener.onError(new VerifyException(4097, "apkurl 为空"));
            return;
        }

        File file = new File(app.getDownloadPath());
        if (file.exists()) {
            if (app.md5 != null && !app.md5.equalsIgnoreCase(Md5Digester.computeMd5(file))) {
                listener.onResult(false);
                file.delete();
            } else {
                listener.onResult(true);
            }
        } else {
            listener.onResult(false);
        }

    }

    public interface Listener {
        void onError(VerifyException e);

        void onResult(boolean result);

    }

}
