/*
 * Static helpers that catch their own failures: a failed read returns an empty string, while
 * failed writes and browsing are only printed.
 */
package com.oblerex.qyan.utils;

import java.awt.Desktop;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads and writes text files and opens pages in the desktop's browser; failures are printed.
 */
public class FileOperation {

	public static String getTextFromFile(String file_path) {
		try {
			// Reads the whole file, decoded with the platform's default charset.
			return new String(Files.readAllBytes(Paths.get(file_path)));
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void writeTextToFile(String file_path, String text, boolean append) {
		// With append false the file is truncated first; try-with-resources closes the writer.
		try (FileWriter writer = new FileWriter(file_path, append)) {
			writer.write(text);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void openURLonBrowser(String url) {
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			System.err.println("Cannot open " + url + " in the browser: " + e);
		}
	}
}
