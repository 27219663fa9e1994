/*
 * Reads login and password from JSON at each getter call; a missing key throws JSONException at
 * that call.
 */
package cg.cz.zdravel.functions;

import org.json.JSONObject;

public class LoginRequestJson implements LoginRequest {

	private final JSONObject json;

	public LoginRequestJson(JSONObject json) {
		this.json = json;
	}

	@Override
	public String getLogin() {
		return json.getString("login");
	}

	@Override
	public String getPassword() {
		return json.getString("password");
	}
}
