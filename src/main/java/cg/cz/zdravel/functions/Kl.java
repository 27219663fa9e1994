package cg.cz.zdravel.functions;

/**
 * One client to check.
 */
public interface Kl {
	String getId();
}
