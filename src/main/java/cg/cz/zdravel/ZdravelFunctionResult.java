/*
 * Carries the JSON that a function built from a response.
 */
package cg.cz.zdravel;

import org.json.JSONObject;

public interface ZdravelFunctionResult {

     JSONObject getResultJson();

}
