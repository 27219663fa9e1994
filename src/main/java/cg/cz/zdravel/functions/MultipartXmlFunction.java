/*
 * Holds what the check and gate calls share: the live and test URLs, the multipart content type
 * and the parsing of the XML reply. Subclasses supply only buildBody.
 */
package cg.cz.zdravel.functions;

import cg.cz.zdravel.ZdravelConstants;
import cg.cz.zdravel.ZdravelFunction;
import cg.cz.zdravel.ZdravelFunctionResult;
import cg.cz.zdravel.config.ServerRequest;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.XML;

/**
 * A call that sends a multipart body with ZdravelConstants.BOUNDARY and gets an XML reply, which
 * becomes JSON, attributes included.
 */
public abstract class MultipartXmlFunction implements ZdravelFunction {

	private final ServerRequest serverRequest;
	private final String url;
	private final String testUrl;

	protected MultipartXmlFunction(ServerRequest serverRequest, String url, String testUrl) {
		this.serverRequest = serverRequest;
		this.url = url;
		this.testUrl = testUrl;
	}

	@Override
	public String getContentType() {
		return "multipart/form-data; boundary=" + ZdravelConstants.BOUNDARY;
	}

	@Override
	public String getFrom() {
		return null;
	}

	@Override
	public String getUrl() {
		// Asks serverRequest again on every call; a null or FALSE setting picks the live url.
		return Boolean.TRUE.equals(serverRequest.getUseTestEnvironment()) ? testUrl : url;
	}

	@Override
	public ZdravelFunctionResult generateJsonResult(HttpEntity entity) throws IOException {
		// Passing true keeps values as strings, so an id of 0801011234 keeps its leading zero;
		// repeated elements become a JSONArray and a single one a JSONObject.
		return new ZdravelFunctionResultImpl(
				XML.toJSONObject(EntityUtils.toString(entity, ZdravelConstants.getZdravelEncoding()), true));
	}
}
