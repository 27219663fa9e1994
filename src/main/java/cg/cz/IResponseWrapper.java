/*
 * Marker interface that adds nothing to the IZdrResponseWrapper response abstraction.
 */
package cg.cz;

import cg.cz.server.IZdrResponseWrapper;

public interface IResponseWrapper extends IZdrResponseWrapper {}
