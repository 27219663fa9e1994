/*
 * Marker interface that adds nothing to the IZdrRequestWrapper request abstraction.
 */
package cg.cz;

import cg.cz.server.IZdrRequestWrapper;

public interface IRequestWrapper extends IZdrRequestWrapper {}
