/*
 * Reads the view fields from JSON at each call. idcZp, cisPoj and ico throw JSONException when
 * missing, but pcz does not, so zdz is then ico alone.
 */
package cg.cz.zdravel.functions;

import org.json.JSONObject;

public class ViewRequestJson implements ViewRequest {

	private final JSONObject json;

	public ViewRequestJson(JSONObject json) {
		this.json = json;
	}

	@Override
	public String getIdcZp() {
		return json.getString("idcZp");
	}

	@Override
	public String getCisPoj() {
		return json.getString("cisPoj");
	}

	@Override
	public String getIco() {
		return json.getString("ico");
	}

	/**
	 * Empty when left out.
	 */
	@Override
	public String getPcz() {
		return json.optString("pcz");
	}
}
