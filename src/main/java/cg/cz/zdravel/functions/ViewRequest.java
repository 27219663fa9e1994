/*
 * Fields for the portal view link: idcZp, cisPoj, ico and pcz.
 */
package cg.cz.zdravel.functions;

public interface ViewRequest {
	String getIdcZp();

	String getCisPoj();

	String getIco();

	String getPcz();
}
