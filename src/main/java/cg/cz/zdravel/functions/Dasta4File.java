/*
 * The main file of a gate send, as Base64 text.
 */
package cg.cz.zdravel.functions;

public interface Dasta4File {
	String getBase64Data();
}
