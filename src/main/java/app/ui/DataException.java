/*
 * Unchecked error with an optional message and cause; getMessage falls back to the class name when
 * no message is set.
 */
package app.ui;

public class DataException extends Error implements Reportable {

	public DataException() {}
	public DataException(String msg) {super(msg);}
	public DataException(String msg, Throwable throwable) {super(msg, throwable);}

	public String getMessage() {
		String result = super.getMessage();
		if (result == null || result.length() == 0) {
			result = "Exception: " + getClass().getName();
		}
		return result;
	}
}
