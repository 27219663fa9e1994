/*
 * Declares one operation: reading the whole file at a path into bytes.
 */
package cg.cz.database;

import java.io.IOException;
import java.nio.file.Path;

public interface IOperatingSystemOperations {
	public byte[] getFileContent(Path path) throws IOException;
}
