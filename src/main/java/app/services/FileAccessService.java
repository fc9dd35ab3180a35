/*
 * Resolves a file name to a java.io.File object for the caller.
 */
package app.services;

import java.io.File;

public interface FileAccessService {
	File openFile(String fileName);
}
