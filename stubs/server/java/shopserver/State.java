package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in's state, in memory: the data file shop.json (read from the class path, "{base}" in it
 * replaced by the server's own address, e.g. http://127.0.0.1:18080/app), live and changed by the
 * endpoints, plus the signed-in tokens and the uploaded pictures.
 */
public class State {

	/** The whole data file: top-level keys name lists ("goods", "shops", "users", ...) or objects. */
	public final JSONObject data;
	/** The server's own address, ending in /app. */
	public final String base;
	/** Uploaded pictures by file name, served under /app/img/. */
	public final Map<String, byte[]> images = new HashMap<>();

	private final Map<String, Object> tokens = new HashMap<>();
	private long lastId = 10000;

	State(String base) throws IOException {
		this.base = base;
		InputStream in = State.class.getResourceAsStream("/shop.json");
		if (in == null) {
			throw new IOException("shop.json is not on the class path (stubs/server/data)");
		}
		String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base);
		in.close();
		data = JSON.parseObject(text, Feature.OrderedField);
	}

	/** A top-level list of the data, made empty when missing. */
	public JSONArray list(String key) {
		JSONArray a = data.getJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			data.put(key, a);
		}
		return a;
	}

	/** A top-level object of the data. */
	public JSONObject obj(String key) {
		return data.getJSONObject(key);
	}

	/** The first item of a list whose field equals the value (compared as text), or null. */
	public JSONObject find(String listKey, String field, Object value) {
		for (int i = 0; i < list(listKey).size(); i++) {
			JSONObject o = list(listKey).getJSONObject(i);
			if (String.valueOf(o.get(field)).equals(String.valueOf(value))) {
				return o;
			}
		}
		return null;
	}

	/** Like find, failing with the message when there is no such item. */
	public JSONObject need(String listKey, String field, Object value, String failMessage) throws Fail {
		JSONObject o = value == null ? null : find(listKey, field, value);
		if (o == null) {
			throw new Fail(failMessage);
		}
		return o;
	}

	/** The signed-in user of the request's "token", failing when it is missing or unknown. */
	public JSONObject user(Params p) throws Fail {
		Object userId = tokens.get(p.get("token"));
		JSONObject user = userId == null ? null : find("users", "userId", userId);
		if (user == null) {
			throw new Fail("登录已失效，请重新登录");
		}
		return user;
	}

	/** Signs the user in: a new token that user(Params) then knows. */
	public String login(JSONObject user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user.get("userId"));
		return token;
	}

	/** A new id, above every id of the data file. */
	public synchronized long nextId() {
		return ++lastId;
	}

	/** The full URL of a path of the stand-in, e.g. url("/img/a.png"). */
	public String url(String path) {
		return base + path;
	}

	/** Sets the app version the stand-in offers (a number above the app's versionCode offers an update). */
	public void setAppVersion(int number) {
		obj("appVersion").put("number", number);
	}
}
