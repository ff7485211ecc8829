package shopserver;

/** A success answer with its own message (endpoints that return plain data answer "操作成功"). */
public class Answer {

	final Object data;
	final String message;

	private Answer(Object data, String message) {
		this.data = data;
		this.message = message;
	}

	public static Answer ok(Object data, String message) {
		return new Answer(data, message);
	}
}
