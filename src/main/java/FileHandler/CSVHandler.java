/*
 * Reads a text file into rows of ';'-separated fields, skipping empty lines and reporting a read
 * error in a dialog instead of throwing.
 */
package FileHandler;

import GUI.MessageWindow;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class CSVHandler {

	/**
	 * The ';'-separated fields of each non-empty line.
	 */
	public static ArrayList<String[]> loadCSV(String file) {
		ArrayList<String[]> rows = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = reader.readLine()) != null)
				if (!line.isEmpty())
					rows.add(line.split(";"));
		} catch (IOException e) {
			// After a failure the rows read so far are still returned, so the caller gets a
			// partial or empty list.
			MessageWindow.showErrorDialog("Error loading file: " + file, e);
		}
		return rows;
	}
}
