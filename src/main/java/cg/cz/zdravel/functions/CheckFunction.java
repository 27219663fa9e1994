package cg.cz.zdravel.functions;

import cg.cz.zdravel.ZdravelConstants;
import cg.cz.zdravel.ZdravelFunction;
import cg.cz.zdravel.ZdravelFunctionResult;
import cg.cz.zdravel.config.ServerRequest;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.XML;

/**
 * Checks clients against the contacts server; its XML reply becomes JSON, attributes included.
 */
public class CheckFunction implements ZdravelFunction {

	private final ServerRequest serverRequest;
	private final CheckRequest request;

	public CheckFunction(ServerRequest serverRequest, CheckRequest request) {
		this.serverRequest = serverRequest;
		this.request = request;
	}

	@Override
	public String getContentType() {
		return "multipart/form-data; boundary=" + ZdravelConstants.BOUNDARY;
	}

	@Override
	public HttpEntity buildBody() throws NoSuchAlgorithmException, ParserConfigurationException, TransformerException {
		return ZdravelBodyBuilder.buildCheckBody(request, ZdravelConstants.getZdravelEncoding());
	}

	@Override
	public String getFrom() {
		return null;
	}

	@Override
	public String getUrl() {
		return Boolean.TRUE.equals(serverRequest.getUseTestEnvironment())
				? ZdravelConstants.AUTH_ZDRAVEL_CHECK_URL_TEST
				: ZdravelConstants.AUTH_ZDRAVEL_CHECK_URL;
	}

	@Override
	public ZdravelFunctionResult generateJsonResult(HttpEntity entity) throws IOException {
		return new ZdravelFunctionResultImpl(
				XML.toJSONObject(EntityUtils.toString(entity, ZdravelConstants.getZdravelEncoding()), true));
	}
}
