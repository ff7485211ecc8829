/*
 * Wraps a stream so that each successful read adds to a running byte count, which count turns into
 * a whole percent of the expected length and passes to the listener only when that percent
 * changes.
 */
package android.support.v4.image.http;

import android.support.v4.image.listener.DownloadProgressListener;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes read and tells the listener each new whole percent of length. A length of
 * -1 (unknown) reports nothing.
 */
public class ProgressInputStream extends FilterInputStream {
    private final long length;
    private final DownloadProgressListener listener;
    private long read;
    private int lastProgress = -1;

    public ProgressInputStream(InputStream in, long length, DownloadProgressListener listener) {
        super(in);
        this.length = length;
        this.listener = listener;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b != -1) {
            count(1);
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int n = super.read(buffer, offset, count);
        // End of stream (-1) and empty reads (0) leave the count alone.
        if (n > 0) {
            count(n);
        }
        return n;
    }

    private void count(int n) {
        read += n;
        if (length > 0 && listener != null) {
            // Integer division floors, and the product is a long so it cannot overflow: with
            // length 1000, 15 bytes read give 1 and 999 give 99, and only the full length reaches
            // 100.
            int progress = (int) (read * 100 / length);
            // Small reads that stay within the same percent report nothing.
            if (progress != lastProgress) {
                lastProgress = progress;
                listener.onProgress(progress);
            }
        }
    }
}
