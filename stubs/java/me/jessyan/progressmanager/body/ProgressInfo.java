// Small replacement for the progressmanager library (me.jessyan.progressmanager, not served by any
// registry here): the progress of one response body. Each body gets its own id, later bodies
// larger ones.
package me.jessyan.progressmanager.body;

public class ProgressInfo {
    private final long id;
    private long currentbytes;
    private long contentLength;

    public ProgressInfo(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setCurrentbytes(long currentbytes) {
        this.currentbytes = currentbytes;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    /** Percent read, 0 while the length is unknown. */
    public int getPercent() {
        return contentLength <= 0 ? 0 : (int) (currentbytes * 100 / contentLength);
    }
}
