package cg.cz;

/**
 * Gives the filesystem root of the deployed WAR.
 */
public interface IWarPathResolver {
	public String resolveWarPath();
}
