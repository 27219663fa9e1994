/*
 * Supplies only the multipart body; the content type, the live or test gate URL, and the
 * XML-to-JSON handling of the reply come from MultipartXmlFunction.
 */
package cg.cz.zdravel.functions;

import cg.cz.zdravel.ZdravelConstants;
import cg.cz.zdravel.config.ServerRequest;

import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.http.HttpEntity;

/**
 * Sends a DASTA4 file with its attachments to the gate.
 */
public class GateFunction extends MultipartXmlFunction {

	private final GateRequest request;

	public GateFunction(ServerRequest serverRequest, GateRequest request) {
		super(serverRequest, ZdravelConstants.AUTH_ZDRAVEL_GATE_URL, ZdravelConstants.AUTH_ZDRAVEL_GATE_URL_TEST);
		this.request = request;
	}

	@Override
	public HttpEntity buildBody() throws NoSuchAlgorithmException, ParserConfigurationException, TransformerException {
		// The server test expects this body to hold the main file, decoded from Base64, as an
		// xmlfile part, and each attachment as attach1, attach2 and so on.
		return ZdravelBodyBuilder.buildGateBody(request, ZdravelConstants.getZdravelEncoding());
	}
}
