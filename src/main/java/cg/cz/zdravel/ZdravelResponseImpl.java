/*
 * Stores the HTTP status and JSON text of a reply, parsing the text anew on every getJson call.
 */
package cg.cz.zdravel;

import org.json.JSONObject;

public class ZdravelResponseImpl implements ZdravelResponse {

    private int httpCode;

    private String content;

    public ZdravelResponseImpl(int httpCode, String content) {
        this.httpCode = httpCode;
        this.content = content;
    }

    @Override
    public String toString() {
        return String.format("httpCode:%s|content:%s", httpCode, content);
    }

    @Override
    public JSONObject getJson() {
        // Throws JSONException if the content is not a JSON object.
        return new JSONObject(content);
    }
}
