/*
 * Copies every key of json1 and then json2 into a new object, so json2 wins on duplicate keys;
 * null inputs are skipped. For example, {a:1,b:2} and {b:3} give {a:1,b:3}.
 */
package unnamed;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonMerger {

    public static JSONObject merge(JSONObject json1, JSONObject json2) {
        JSONObject newJsonObject = new JSONObject();
        // If put or get throws, copying stops and the partly filled object is still returned.
        try {
            JSONObject[] jsonObjects = new JSONObject[]{json1, json2};
            for (JSONObject json : jsonObjects) {
                if (json != null) {
                    Iterator it = json.keys();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        newJsonObject.put(key, json.get(key));
                    }
                }
            }
        } catch (JSONException e) {
            // ignore
        }
        return newJsonObject;
    }

}
