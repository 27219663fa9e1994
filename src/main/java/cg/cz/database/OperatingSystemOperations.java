/*
 * Reads files through java.nio Files.readAllBytes, which loads the whole content into memory at
 * once.
 */
package cg.cz.database;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A missing file throws NoSuchFileException.
 */
public class OperatingSystemOperations implements IOperatingSystemOperations {

	@Override
	public byte[] getFileContent(Path path) throws IOException {
		return Files.readAllBytes(path);
	}
}
