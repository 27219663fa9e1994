/*
 * One attachment: its file name and its content as Base64 text.
 */
package cg.cz.zdravel.functions;

public interface Dasta4Attachement {
	String getFileName();

	String getBase64Data();
}
