/*
 * Plain mutable event pairing a package name with a RealStatus stage, both set by the constructor;
 * progress stays 0 and versionName null until assigned, the first through setProgress.
 */
package com.ixveto.googleinstaller.event;

public class AppStatusEvent {
    public String packageName;
    public RealStatus realStatus;
    public int progress;
    public String versionName;

    public AppStatusEvent(String packageName,RealStatus realStatus) {
        super();
        this.packageName = packageName;
        this.realStatus = realStatus;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public enum RealStatus{
        Checking,
        Installed,
        VersionWrong,
        UnInstalled,
        Downloading,
        Installing,
        Unzipping
    }
}
