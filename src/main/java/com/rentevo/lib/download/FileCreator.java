package com.rentevo.lib.download;

import java.io.File;
import java.io.IOException;

/**
 * Creates an empty file at the path, with any missing parent folders.
 */
final class FileCreator {

	FileCreator(String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();

		if (parent != null) {
			parent.mkdirs();
		}

		file.createNewFile();
	}
}
