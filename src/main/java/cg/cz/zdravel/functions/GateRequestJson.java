/*
 * Reads a gate request from JSON; a missing required key throws JSONException at the getter that
 * reads it, not in the constructor.
 */
package cg.cz.zdravel.functions;

import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;

public class GateRequestJson implements GateRequest {

	private final JSONObject json;

	public GateRequestJson(JSONObject json) {
		this.json = json;
	}

	@Override
	public String getIdcZp() {
		return json.getString("idcZp");
	}

	@Override
	public String getPristHeslo() {
		return json.getString("pristHeslo");
	}

	@Override
	public Dasta4File getDasta4File() {
		// Read once here, so the returned Dasta4File holds the string and no longer touches the
		// JSON.
		String base64Data = json.getJSONObject("dasta4File").getString("base64Data");
		return () -> base64Data;
	}

	/**
	 * Empty when dasta4Attachements is left out.
	 */
	@Override
	public Stream<Dasta4Attachement> getDasta4Attachements() {
		JSONArray attachements = json.optJSONArray("dasta4Attachements", new JSONArray());
		// Each attachment's fileName and base64Data are read only when its getter runs, so a
		// missing key fails then, not while streaming.
		return IntStream.range(0, attachements.length()).mapToObj(attachements::getJSONObject)
				.map(attachement -> new Dasta4Attachement() {
					@Override
					public String getFileName() {
						return attachement.getString("fileName");
					}

					@Override
					public String getBase64Data() {
						return attachement.getString("base64Data");
					}
				});
	}
}
