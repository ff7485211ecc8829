/*
 * Sends real HTTP requests through the HttpClientAsync singleton to a ShopServer that each test
 * starts beforehand, on the port from the stub.port system property (18080 by default). A Recorder
 * stands in for the caller's HttpCallBack. Its await() keeps running the main looper so that
 * callbacks posted there can run while the request is on another thread. It then checks that a
 * result arrived and that every callback ran on the main thread after onHttpStarted. The tests
 * cover a typed GET, a POST with no params, a failure reported by the server, a refused connection
 * and a multipart upload whose effect is read back from server.state.
 */
package com.android.support.httpclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.model.AppPicEntity;
import com.android.kangqi.youping.model.ExpressEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import shopserver.ShopServer;

/** HttpClientAsync against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientAsyncTest {

	private ShopServer server;

	/** Records the callbacks and whether each ran on the main thread. */
	static class Recorder implements HttpCallBack {
		/**
		 * allOnMain starts true and is ANDed at each callback, so a single call off the main
		 * thread or out of order leaves it false.
		 */
		boolean started, done, allOnMain = true;
		Object result;
		String error;

		@Override
		public void onHttpStarted() {
			started = true;
			allOnMain &= Looper.myLooper() == Looper.getMainLooper();
		}

		@Override
		public void onHttpSuccess(Object result) {
			this.result = result;
			done = true;
			// Also requires started, so a success that arrives before onHttpStarted fails the
			// check.
			allOnMain &= started && Looper.myLooper() == Looper.getMainLooper();
		}

		@Override
		public void onHttpFailure(Exception e, String errorInfo) {
			error = errorInfo;
			done = true;
			allOnMain &= started && Looper.myLooper() == Looper.getMainLooper();
		}

		/**
		 * Polls for up to 10 s. Each pass runs whatever is queued on the main looper and sleeps 10
		 * ms so the request thread can progress.
		 */
		Recorder await() throws InterruptedException {
			long end = System.currentTimeMillis() + 10000;
			while (!done && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertTrue("no callback in time", done);
			assertTrue("callbacks off the main thread or before onHttpStarted", allOnMain);
			return this;
		}
	}

	@Before
	public void setUp() {
		server = ShopServer.start(Integer.getInteger("stub.port", 18080));
	}

	@Test
	public void getParsesIntoTheGivenClass() throws Exception {
		HttpParams params = new HttpParams();
		params.put("bindId", "10000");
		Recorder r = new Recorder();
		HttpClientAsync.getInstance().get(IpAddress.getUrl("/company/CompanyAppPic.htm"), params, r, AppPicEntity.class);

		AppPicEntity entity = (AppPicEntity) r.await().result;
		// The server builds the expected image URL itself, so the check does not depend on its
		// host or port.
		assertEquals(server.state.url("/img/start.png"), entity.getData().getImageUrl());
	}

	@Test
	public void postWithoutParamsParsesIntoTheGivenClass() throws Exception {
		Recorder r = new Recorder();
		// Passes null params to show a POST with no body fields still parses into ExpressEntity.
		HttpClientAsync.getInstance().post(IpAddress.getUrl("/expressInfoList.htm"), null, r, ExpressEntity.class);

		ExpressEntity entity = (ExpressEntity) r.await().result;
		assertEquals(3, entity.getData().size());
		assertEquals("顺丰速运", entity.getData().get(0).getCompanyName());
	}

	@Test
	public void failureFlagReachesOnHttpFailureWithTheServersMessage() throws Exception {
		HttpParams params = new HttpParams();
		params.put("token", "unknown");
		// "unknown" is not a token the server issued, so it answers with its failure flag and
		// message.
		params.put("returnId", 1);
		Recorder r = new Recorder();
		HttpClientAsync.getInstance().post(IpAddress.getUrl("/expressInfoSubmit.htm"), params, r);

		assertEquals("登录已失效，请重新登录", r.await().error);
		// Shows that a server-side failure reaches only onHttpFailure and never onHttpSuccess.
		assertNull(r.result);
	}

	@Test
	public void refusedConnectionReachesOnHttpFailure() throws Exception {
		// Binding to port 0 gets a free port, and closing the socket leaves nothing listening
		// there, so the request is refused.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		Recorder r = new Recorder();
		HttpClientAsync.getInstance().get("http://127.0.0.1:" + port + "/app/config.htm", r, AppPicEntity.class);

		assertEquals(Contant.SHOW_NOT_CONNNET, r.await().error);
	}

	@Test
	public void multipartPostUploadsTheFile() throws Exception {
		JSONObject user = server.state.find("users", "userId", 1);
		// Adds a return for user 1 with status 2, which the submit below must move to 3.
		long returnId = server.state.nextId();
		server.state.list("returns").add(new JSONObject().fluentPut("returnId", returnId)
				.fluentPut("userId", 1).fluentPut("status", 2));
		File photo = File.createTempFile("parcel", ".jpg");
		byte[] bytes = {(byte) 0xff, (byte) 0xd8, 0, 13, 10, 45, 45, 1, 2, (byte) 0xff, (byte) 0xd9};
		// Writes the bytes to a temporary file so the upload can be compared with the stored image
		// byte for byte.
		Files.write(photo.toPath(), bytes);

		HttpParams params = new HttpParams();
		// server.state.login issues a valid token for that user, unlike the "unknown" token in the
		// failure test.
		params.put("token", server.state.login(user));
		params.put("returnId", returnId);
		params.put("expressCompanyId", "2");
		params.put("logistics_number", "ZT20240001");
		params.put("info", "已寄出，请查收");
		// A File value among the params makes the POST go out as multipart.
		params.put("file1", photo);
		Recorder r = new Recorder();
		HttpClientAsync.getInstance().post(IpAddress.getUrl("/expressInfoSubmit.htm"), params, r);
		r.await();

		assertNull(r.error);
		JSONObject ret = server.state.find("returns", "returnId", returnId);
		assertEquals(3, ret.getIntValue("status"));
		assertEquals("中通快递", ret.getString("expressCompanyName"));
		assertEquals("ZT20240001", ret.getString("shipCode"));
		assertEquals("已寄出，请查收", ret.getString("expressInfo"));
		String url = ret.getJSONArray("expressPictures").getString(0);
		// The server stores each image under the last segment of its URL path, so that segment is
		// the lookup key.
		assertArrayEquals(bytes, server.state.images.get(url.substring(url.lastIndexOf('/') + 1)));
	}
}
