// Stand-in for xUtils (not served): downloads a URL into a file with HttpURLConnection on a
// background thread; the RequestCallBack methods run on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * autoResume continues a partial target with a Range request; autoRename renames the finished
	 * file to the name the server gives in Content-Disposition.
	 */
	public void download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callBack) {
		// Unlike xUtils, whose download returns an HttpHandler that can cancel the transfer, this
		// stub returns nothing, so a started download cannot be stopped.
		callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final File file = fetch(url, new File(target), autoResume, autoRename, callBack);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e), e.getMessage());
						}
					});
				}
			}
		});
	}

	private File fetch(String url, File file, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) throws IOException {
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		long done = autoResume && file.exists() ? file.length() : 0;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (done > 0) {
			conn.setRequestProperty("Range", "bytes=" + done + "-");
		}
		try {
			int code = conn.getResponseCode();
			if (code == 416 && done > 0) {
				return file;// 已下载完
			}
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code);
			}
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0;// 服务器不支持断点续传，重新下载
			}
			final long total = done + conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, done > 0);
			try {
				byte[] buf = new byte[8192];
				long last = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					// Progress is posted at most once every 200 ms, a fixed interval; xUtils
					// instead takes the interval from the callback's own rate setting.
					if (System.currentTimeMillis() - last > 200) {
						last = System.currentTimeMillis();
						final long current = done;
						handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onLoading(total, current, false);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
			}
			String disposition = conn.getHeaderField("Content-Disposition");
			if (autoRename && disposition != null && disposition.contains("filename=")) {
				String name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
				File renamed = new File(file.getParentFile(), name);
				if (name.length() > 0 && file.renameTo(renamed)) {
					return renamed;
				}
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}
}
