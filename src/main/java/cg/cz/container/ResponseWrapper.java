/*
 * Adapts a servlet response to IResponseWrapper; each method forwards unchanged to the wrapped
 * HttpServletResponse.
 */
package cg.cz.container;

import cg.cz.IResponseWrapper;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

public class ResponseWrapper implements IResponseWrapper {

	private final HttpServletResponse response;

	public ResponseWrapper(HttpServletResponse response) {
		this.response = response;
	}

	@Override
	public void setContentType(String contentType) {
		response.setContentType(contentType);
	}

	@Override
	public void setStatus(int status) {
		response.setStatus(status);
	}

	@Override
	public void setContentLength(int length) {
		// As with status and content type, set this before writing the body; the servlet container
		// ignores it once the response is committed.
		response.setContentLength(length);
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return response.getOutputStream();
	}
}
