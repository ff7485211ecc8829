package android.support.v4.image.listener;

/**
 * Hears how far a download has come, in percent of its length.
 */
public interface DownloadProgressListener {

    void onProgress(int progress);
}
