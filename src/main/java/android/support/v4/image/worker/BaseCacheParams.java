package android.support.v4.image.worker;

/**
 * Common superclass of the cache settings.
 */
public class BaseCacheParams {
}
