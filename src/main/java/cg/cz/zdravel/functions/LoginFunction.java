/*
 * Sends a form-encoded login and parses the reply as a JSON object. Unlike the multipart functions
 * it chooses its own URL: the live token URL unless the test-environment setting is TRUE.
 */
package cg.cz.zdravel.functions;

import cg.cz.zdravel.ZdravelConstants;
import cg.cz.zdravel.ZdravelFunction;
import cg.cz.zdravel.ZdravelFunctionResult;
import cg.cz.zdravel.config.ServerRequest;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Asks the token server for a token with a password grant.
 */
public class LoginFunction implements ZdravelFunction {

	private final ServerRequest serverRequest;
	private final LoginRequest request;

	public LoginFunction(ServerRequest serverRequest, LoginRequest request) {
		this.serverRequest = serverRequest;
		this.request = request;
	}

	@Override
	public String getContentType() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public HttpEntity buildBody() throws URISyntaxException {
		return ZdravelBodyBuilder.buildLoginBody(request, ZdravelConstants.getZdravelEncoding());
	}

	@Override
	public String getFrom() {
		return null;
	}

	@Override
	public String getUrl() {
		// A null setting, as when the settings file is missing, counts as live, because
		// Boolean.TRUE.equals(null) is false.
		return Boolean.TRUE.equals(serverRequest.getUseTestEnvironment())
				? ZdravelConstants.AUTH_ZDRAVEL_TOKEN_URL_TEST
				: ZdravelConstants.AUTH_ZDRAVEL_TOKEN_URL;
	}

	@Override
	public ZdravelFunctionResult generateJsonResult(HttpEntity entity) throws IOException {
		// The reply is decoded with the configured encoding; a body that is not JSON, such as an
		// HTML error page, throws JSONException.
		return new ZdravelFunctionResultImpl(
				new JSONObject(EntityUtils.toString(entity, ZdravelConstants.getZdravelEncoding())));
	}
}
