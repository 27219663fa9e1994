/*
 * Gate send input: idcZp, pristHeslo, the main file and attachments.
 */
package cg.cz.zdravel.functions;

import java.util.stream.Stream;

public interface GateRequest {
	String getIdcZp();

	String getPristHeslo();

	Dasta4File getDasta4File();

	Stream<Dasta4Attachement> getDasta4Attachements();
}
