/*
 * Routes each POST to one of four functions chosen by the servlet path and writes the result back
 * as JSON. The request body is parsed into a JSONObject and wrapped in the matching request type.
 * For check, gate and login, that request is passed through the messenger's invoke together with
 * the shared ServerRequestImpl settings; the view function instead computes its result locally.
 * Unknown paths raise IllegalStateException, which the servlet turns into a ServletException.
 */
package cg.cz.server;

import cg.cz.IWarPathResolver;
import cg.cz.container.IZdravelServer;
import cg.cz.database.IOperatingSystemOperations;
import cg.cz.support.ServletHelper;
import cg.cz.zdravel.ZdravelFunction;
import cg.cz.zdravel.ZdravelMessenger;
import cg.cz.zdravel.ZdravelResponse;
import cg.cz.zdravel.config.ServerRequest;
import cg.cz.zdravel.functions.CheckFunction;
import cg.cz.zdravel.functions.CheckRequest;
import cg.cz.zdravel.functions.CheckRequestJson;
import cg.cz.zdravel.functions.GateFunction;
import cg.cz.zdravel.functions.GateRequest;
import cg.cz.zdravel.functions.GateRequestJson;
import cg.cz.zdravel.functions.LoginFunction;
import cg.cz.zdravel.functions.LoginRequest;
import cg.cz.zdravel.functions.LoginRequestJson;
import cg.cz.zdravel.functions.ViewFunction;
import cg.cz.zdravel.functions.ViewRequest;
import cg.cz.zdravel.functions.ViewRequestJson;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZdravelServer implements IZdravelServer {

	private final Logger logger = LoggerFactory.getLogger(ZdravelServer.class);

	IWarPathResolver resolver;
	ServerRequest serverRequest;
	ZdravelMessenger zdravelMessenger;

	public ZdravelServer(IOperatingSystemOperations fileOperations, IWarPathResolver warPathResolver,
			ZdravelMessenger zdravelMessenger) {
		this.resolver = warPathResolver;
		this.zdravelMessenger = zdravelMessenger;
		this.serverRequest = new ServerRequestImpl(fileOperations, warPathResolver);
	}

	@Override
	public void doPost(IZdrRequestWrapper requestWrapper, IZdrResponseWrapper responseWrapper) throws Exception {
		logger.debug(String.format("+doPost|%s|%s", requestWrapper, responseWrapper));

		// Strips one leading slash, e.g. servlet path "/zdr-login" becomes "zdr-login"; an empty
		// servlet path makes substring throw.
		String functionPath = requestWrapper.getServletPath().substring("/".length());
		logger.debug(String.format("+functionPath|%s", functionPath));

		// The body is read and parsed before the path is checked, so even an unsupported call
		// consumes the body.
		JSONObject requestJson = ServletHelper.readerToJson(requestWrapper.getReader());

		ZdravelResponse response;

		if (ServletFunctions.ZDR_ZDRAVELCHECK.equals(functionPath)) {
			CheckRequest request = new CheckRequestJson(requestJson);
			ZdravelFunction function = new CheckFunction(serverRequest, request);
			response = zdravelMessenger.invoke(serverRequest, function);
		} else if (ServletFunctions.ZDR_ZDRAVELGATE.equals(functionPath)) {
			GateRequest request = new GateRequestJson(requestJson);
			ZdravelFunction function = new GateFunction(serverRequest, request);
			response = zdravelMessenger.invoke(serverRequest, function);
		} else if (ServletFunctions.ZDR_LOGIN.equals(functionPath)) {
			LoginRequest request = new LoginRequestJson(requestJson);
			ZdravelFunction function = new LoginFunction(serverRequest, request);
			response = zdravelMessenger.invoke(serverRequest, function);
		} else if (ServletFunctions.ZDR_VIEW.equals(functionPath)) {
			ViewRequest request = new ViewRequestJson(requestJson);
			ViewFunction function = new ViewFunction(serverRequest, request);
			final JSONObject resultJson = function.generateJsonResult();
			response = new ZdravelResponse() {
				@Override
				public JSONObject getJson() {
					return resultJson;
				}
			};
		} else {
			throw new IllegalStateException(String.format("Unsopported call %s", functionPath));
		}

		// Every branch that reaches this line has assigned response, since the final else throws.
		ServletHelper.processOutputJson(responseWrapper, response.getJson());

		logger.debug(String.format("-doPost|%s|%s", requestWrapper, responseWrapper));

	}

}
