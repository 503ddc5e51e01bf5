// Small replacement for the progressmanager library (me.jessyan.progressmanager, not served by any
// registry here): what a listener registered for a URL is told while its response body is read.
package me.jessyan.progressmanager;

import me.jessyan.progressmanager.body.ProgressInfo;

public interface ProgressListener {
    void onProgress(ProgressInfo progressInfo);

    void onError(long id, Exception e);
}
