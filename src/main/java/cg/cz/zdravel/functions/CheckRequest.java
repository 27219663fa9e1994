/*
 * Input for a client check: an idcZp, a pristHeslo and the clients.
 */
package cg.cz.zdravel.functions;

import java.util.stream.Stream;

public interface CheckRequest {
	String getIdcZp();

	String getPristHeslo();

	Stream<Kl> getKls();
}
