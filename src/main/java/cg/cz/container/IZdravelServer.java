/*
 * Contract for handling one POST given wrapped request and response objects; any exception
 * propagates to the caller.
 */
package cg.cz.container;

import cg.cz.server.IZdrRequestWrapper;
import cg.cz.server.IZdrResponseWrapper;

public interface IZdravelServer {
	public void doPost(IZdrRequestWrapper requestWrapper, IZdrResponseWrapper responseWrapper) throws Exception;
}
