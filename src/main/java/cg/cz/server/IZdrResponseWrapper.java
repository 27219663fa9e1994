/*
 * Minimal view of an HTTP response: status, content type, content length, and body output stream.
 */
package cg.cz.server;

import java.io.IOException;
import java.io.OutputStream;

public interface IZdrResponseWrapper {
	public void setContentType(String contentType);

	public void setStatus(int status);

	public void setContentLength(int length);

	public OutputStream getOutputStream() throws IOException;
	
}
