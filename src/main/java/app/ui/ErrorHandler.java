package app.ui;

/**
 * An error-logger and a report-message handler
 */
public interface ErrorHandler {

	/**
	 * An error-logger function with specific error level
	 *
	 * @param message an error message - can be the message-id
	 * @param t an optional exception data
	 * @param level the error level
	 */
	void reportWithLevel(String message, Throwable t, byte level);

	/**
	 * A global error-handler function
	 *
	 * @param message a optional id or message text - can be null
	 * @param t an optional exception data
	 */
	void report(String message, Throwable t);
}
