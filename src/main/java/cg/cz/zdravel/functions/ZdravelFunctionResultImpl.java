/*
 * Wraps one JSON object as a function result; getResultJson returns exactly the reference given to
 * the constructor.
 */
package cg.cz.zdravel.functions;

import cg.cz.zdravel.ZdravelFunctionResult;

import org.json.JSONObject;

/**
 * Implementace rozhraní ZdravelFunctionResult.
 */
public class ZdravelFunctionResultImpl implements ZdravelFunctionResult {

	JSONObject json;
	
	public ZdravelFunctionResultImpl(JSONObject json) {
		this.json = json;
	}

	@Override
	public JSONObject getResultJson() {
		return json;
	}

}
