/*
 * Supplies only the request body; the content type, the choice between the live and test check
 * URL, and turning the XML reply into JSON all come from MultipartXmlFunction.
 */
package cg.cz.zdravel.functions;

import cg.cz.zdravel.ZdravelConstants;
import cg.cz.zdravel.config.ServerRequest;

import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.http.HttpEntity;

/**
 * Checks clients against the contacts server.
 */
public class CheckFunction extends MultipartXmlFunction {

	private final CheckRequest request;

	public CheckFunction(ServerRequest serverRequest, CheckRequest request) {
		super(serverRequest, ZdravelConstants.AUTH_ZDRAVEL_CHECK_URL, ZdravelConstants.AUTH_ZDRAVEL_CHECK_URL_TEST);
		this.request = request;
	}

	@Override
	public HttpEntity buildBody() throws NoSuchAlgorithmException, ParserConfigurationException, TransformerException {
		// Builds a fresh entity on each call, in the encoding that ZdravelConstants gives.
		return ZdravelBodyBuilder.buildCheckBody(request, ZdravelConstants.getZdravelEncoding());
	}
}
