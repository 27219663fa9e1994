/*
 * Reads a check request lazily from JSON: a missing key throws JSONException at the getter call,
 * not in the constructor.
 */
package cg.cz.zdravel.functions;

import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckRequestJson implements CheckRequest {

	private final JSONObject json;

	public CheckRequestJson(JSONObject json) {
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
	public Stream<Kl> getKls() {
		JSONArray kls = json.getJSONArray("kls");
		// Each kls entry's id becomes a lambda Kl; any other fields of the entry are ignored.
		return IntStream.range(0, kls.length()).mapToObj(i -> kls.getJSONObject(i).getString("id"))
				.map(id -> () -> id);
	}
}
