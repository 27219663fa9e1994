/*
 * Exposes a remote reply's content parsed as a JSON object.
 */
package cg.cz.zdravel;

import org.json.JSONObject;

public interface ZdravelResponse {

    JSONObject getJson();
}
