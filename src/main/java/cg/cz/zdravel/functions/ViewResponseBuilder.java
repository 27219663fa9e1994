/*
 * Wraps the url in a JSON object; a null url leaves the key out.
 */
package cg.cz.zdravel.functions;

import org.json.JSONObject;

public class ViewResponseBuilder {

	private String url;

	public void setUrl(String url) {
		this.url = url;
	}

	public JSONObject getObject() {
		return new JSONObject().put("url", url);
	}
}
