package cg.cz.support;

import cg.cz.IWarPathResolver;

/**
 * Holds the WAR path that the servlet's init sets.
 */
public class WarPathResolver implements IWarPathResolver {

	private String warPath;

	public void setWarPath(String warPath) {
		this.warPath = warPath;
	}

	@Override
	public String resolveWarPath() {
		return warPath;
	}
}
