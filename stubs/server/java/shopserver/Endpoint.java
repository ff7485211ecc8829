package shopserver;

/**
 * One endpoint of the shop server stand-in. Register it with {@link ShopServer#register}.
 * Return the answer's data (anything fastjson writes: JSONObject, JSONArray, String, Number, Boolean,
 * null), or {@link Answer#ok(Object, String)} for a success with its own message; throw {@link Fail}
 * for a failure answer (success false, the message is what the app toasts).
 */
public interface Endpoint {

	Object handle(Params p, State s) throws Fail;
}
