/*
 * Adapts a servlet request to IRequestWrapper; every method passes straight through to the wrapped
 * HttpServletRequest and adds no logic or checks.
 */
package cg.cz.container;

import cg.cz.IRequestWrapper;

import java.io.BufferedReader;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

public class RequestWrapper implements IRequestWrapper {

	private final HttpServletRequest request;

	public RequestWrapper(HttpServletRequest request) {
		this.request = request;
	}

	@Override
	public BufferedReader getReader() throws IOException {
		// Per the servlet API this throws IllegalStateException if the request's input stream was
		// already taken.
		return request.getReader();
	}

	@Override
	public String getHeader(String name) {
		return request.getHeader(name);
	}

	@Override
	public String getServletPath() {
		return request.getServletPath();
	}

	@Override
	public String getRequestURI() {
		return request.getRequestURI();
	}

	@Override
	public String getPathInfo() {
		return request.getPathInfo();
	}

	@Override
	public String getContextPath() {
		return request.getContextPath();
	}
}
