/*
 * Cache settings with defaults maxWidth -1, quality 100, six threads and the disk cache enabled.
 */
package android.support.v4.image.worker;

public final class CacheParams extends BaseCacheParams {
    public int maxWidth;
    public int quality;
    public int threadCount;
    public boolean diskCacheEnabled;

    public CacheParams() {
        this.maxWidth = -1;
        this.quality = 100;
        this.threadCount = 6;
        this.diskCacheEnabled = true;
    }
}
