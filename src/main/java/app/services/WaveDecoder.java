/*
 * Decodes a wave file from an input path to an output path, returning an int result.
 */
package app.services;

public interface WaveDecoder {
	int decodeWave(String inputPath, String outputPath);
}
