/*
 * Minimal view of an HTTP request: body reader, headers, and the path parts used for routing.
 */
package cg.cz.server;

import java.io.BufferedReader;
import java.io.IOException;

public interface IZdrRequestWrapper {
	public BufferedReader getReader() throws IOException;

	public String getHeader(String name);

	public String getServletPath();

	public String getRequestURI();

	public String getPathInfo();

	public String getContextPath();

}
