/*
 * Runs DBSchema.main with System.out redirected into a buffer and checks that it prints the
 * schema's three tables as one bracketed, comma-separated line.
 */
package com.oblerex.qyan.query.assistant.model;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class DBSchemaTest {

	@Test
	public void mainPrintsTheTablesOfTheSchema() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			DBSchema.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("[impressions, clicks(extends impressions), audit_log]", printed.toString().trim());
	}
}
