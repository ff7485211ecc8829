package shopserver;

/** Thrown by an endpoint: the answer is {"success":false,"message":<message>}. */
public class Fail extends Exception {

	public Fail(String message) {
		super(message);
	}
}
