/*
 * Picks the live or test view base URL on each call and has ZdravelBodyBuilder append the request
 * fields. It is not a ZdravelFunction.
 */
package cg.cz.zdravel.functions;

import cg.cz.zdravel.ZdravelConstants;
import cg.cz.zdravel.config.ServerRequest;

import java.net.URISyntaxException;

import org.json.JSONObject;

/**
 * Builds the portal view URL locally; nothing is sent.
 */
public class ViewFunction {

	private final ServerRequest serverRequest;
	private final ViewRequest request;

	public ViewFunction(ServerRequest serverRequest, ViewRequest request) {
		this.serverRequest = serverRequest;
		this.request = request;
	}

	public JSONObject generateJsonResult() throws URISyntaxException {
		String baseUrl = Boolean.TRUE.equals(serverRequest.getUseTestEnvironment())
				? ZdravelConstants.AUTH_ZDRAVEL_VIEW_URL_TEST
				: ZdravelConstants.AUTH_ZDRAVEL_VIEW_URL;
		// The server test expects the fields as query parameters, with zdz being ico followed by
		// pcz.
		return ZdravelBodyBuilder.buildViewBody(request, baseUrl);
	}
}
