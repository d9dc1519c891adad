/*
 * Pairs an envelop string with a body string and parses the body as JSON on demand, giving null
 * for a null, empty or unparsable body.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

public final class ResultEnvelope {

	public String envelop;
	public String body;

	public ResultEnvelope(String envelop, String body) {
		this.envelop = envelop;
		this.body = body;
	}

	public final JSONObject parseBody() {
		try {
			if (TextUtils.isEmpty(body))
				return null;
			return new JSONObject(body);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public final String toString() {
		return "\nenvelop:" + envelop + "\n" + "body:" + body;
	}
}
