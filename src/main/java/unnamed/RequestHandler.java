/*
 * Maps an ApiRequest to an ApiResponse and validates raw string data.
 */
package unnamed;

import org.json.JSONException;

public interface RequestHandler {
	ApiResponse handle(ApiRequest req) throws InterruptedException;

	boolean validate(final String data) throws JSONException;
}
