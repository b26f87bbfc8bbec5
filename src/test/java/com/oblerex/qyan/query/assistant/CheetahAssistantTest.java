/*
 * Starts the whole program once through its main method, waits up to 20 seconds for its titled
 * window, then finds the query editor, the console's text and the results table, which every test
 * shares. Each test drives buttons, menus and dialogs through the Ui helpers, which click without
 * blocking and then poll for the effect. Because window and table are shared, tests that count
 * result rows read the count before acting and compare against it. Remote files are set up with
 * shell commands run on the first configured cluster.
 */
package com.oblerex.qyan.query.assistant;

import static com.oblerex.qyan.query.assistant.Ui.*;
import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import com.oblerex.qyan.query.assistant.model.HadoopCluster;
import com.oblerex.qyan.query.assistant.model.Market;
import com.oblerex.qyan.query.assistant.model.Operation;
import com.oblerex.qyan.query.assistant.sshConnect.SshCheetahQueryExec;
import com.oblerex.qyan.query.assistant.view.QueryTablePanel;
import com.oblerex.qyan.query.assistant.view.TextLineNumber;
import com.oblerex.qyan.utils.FileOperation;

import gr.galsatia.ui.JConsolePane;

import java.awt.Desktop;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window's jobs, started as the program starts it, against the stand-in cluster host.
 */
public class CheetahAssistantTest {
	private static JFrame frame;
	private static JTextArea editor;
	private static JTextArea console_text;
	private static JTable results;

	@BeforeClass
	public static void start() {
		CheetahAssistant.main(new String[0]);
		waitFor("the main window", () -> {
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && f.getTitle().equals("Cheetah Assistant")) frame = (JFrame) f;
			return frame != null;
		}, 20000);
		// The editor is told apart from other text areas by its scroll pane having a row header;
		// the viewport sits between them, hence two getParent calls.
		editor = find(frame, JTextArea.class, t -> t.getParent().getParent() instanceof JScrollPane
				&& ((JScrollPane) t.getParent().getParent()).getRowHeader() != null);
		// First finds the console pane, then the first text area inside it.
		console_text = find(find(frame, JConsolePane.class, c -> true), JTextArea.class, t -> true);
		results = find(frame, QueryTablePanel.class, p -> true).getTable();
	}

	private static String console() {
		// A one-element array lets the event-thread lambda hand the text back to this thread.
		String[] text = new String[1];
		edt(() -> text[0] = console_text.getText());
		return text[0];
	}

	private static void setQuery(String text) {
		edt(() -> editor.setText(text));
	}

	private static JComboBox<?> combo(Class<?> item_type) {
		// A combo is identified by the type of its first item; an empty combo gives null there,
		// which never matches.
		return find(frame, JComboBox.class, c -> item_type.isInstance(c.getItemAt(0)));
	}

	private static void execute(String operation) {
		JComboBox<?> types = combo(Operation.class);
		// Selection happens on the event thread and matches an operation by its display text; an
		// unknown name leaves the selection as it was.
		edt(() -> {
			for (int i = 0; i < types.getItemCount(); ++i)
				if (types.getItemAt(i).toString().equals(operation)) types.setSelectedIndex(i);
		});
		click(frame, "Execute");
		// The click is queued without waiting, so answer first waits for the Confirm dialog to
		// show.
		answer("Confirm", "Yes");
	}

	private static String cell(int row, int col) {
		// String.valueOf turns an empty cell into the text "null" instead of failing.
		return String.valueOf(results.getValueAt(row, col));
	}

	@Test
	public void startShowsConfiguredToolbarEditorAndConsole() {
		assertEquals(6, combo(Operation.class).getItemCount());
		assertEquals(Market.values().length, combo(Market.class).getItemCount());
		assertEquals("Local", combo(HadoopCluster.class).getItemAt(0).toString());
		JScrollPane editor_pane = (JScrollPane) editor.getParent().getParent();
		assertTrue(editor_pane.getRowHeader().getView() instanceof TextLineNumber);
		// System.out is redirected into the console, so this line should appear in its text.
		System.out.println("printed at start");
		waitFor("the console", () -> console().contains("printed at start"), 5000);
		assertNotNull(find(frame, JButton.class, b -> "Execute".equals(b.getText())));
	}

	@Test
	public void openQueryFileAppendsItsText() throws Exception {
		File file = File.createTempFile("query", ".cql");
		FileOperation.writeTextToFile(file.getPath(), "select b from clicks", false);
		setQuery("-- mine\n");
		click(frame, "Open Query File");
		choose("Open", file);
		// The file's text is added after the editor's existing text with no separator, so "--
		// mine\n" is followed directly by the query.
		waitFor("the file's text", () -> editor.getText().equals("-- mine\nselect b from clicks"), 5000);
	}

	@Test
	public void saveAsThenSaveWriteTheEditorsText() throws Exception {
		// A fresh directory guarantees the file does not exist before the save, so exists() proves
		// the save wrote it.
		File file = new File(Files.createTempDirectory("save").toFile(), "q.cql");
		setQuery("select c from impressions");
		click(frame, "Save as ...");
		choose("Save", file);
		waitFor("the saved file", () -> file.exists() && FileOperation.getTextFromFile(file.getPath()).equals("select c from impressions"), 5000);
		setQuery("select d from impressions");
		// After Save as, Save Query writes to the same file without a dialog.
		click(frame, "Save Query");
		waitFor("the saved file", () -> file.exists() && FileOperation.getTextFromFile(file.getPath()).equals("select d from impressions"), 5000);
	}

	@Test
	public void undoAndRedoKeepTheirLabelsAndState() {
		// Items are found by prefix because their labels carry more than the bare word, as the
		// Redo check below confirms.
		JMenuItem undo = find(frame, JMenuItem.class, m -> m.getText().startsWith("Undo"));
		JMenuItem redo = find(frame, JMenuItem.class, m -> m.getText().startsWith("Redo"));
		setQuery("select e");
		edt(() -> editor.append(" from t"));
		assertTrue(undo.isEnabled());
		click(undo);
		waitFor("the undo", () -> editor.getText().equals("select e"), 5000);
		assertTrue(redo.isEnabled());
		assertNotEquals("Redo", redo.getText());
		click(redo);
		waitFor("the redo", () -> editor.getText().equals("select e from t"), 5000);
		// Redoing the only undone edit leaves nothing more to redo.
		assertFalse(redo.isEnabled());
	}

	@Test
	public void viewMenuTogglesConsoleButtonsAndWrap() throws Exception {
		JConsolePane console = find(frame, JConsolePane.class, c -> true);
		click(frame, "Show Console");
		waitFor("the console hidden", () -> !console.isVisible(), 5000);
		// Show Console toggles, so a second click restores the pane for later tests.
		click(frame, "Show Console");
		waitFor("the console shown", () -> console.isVisible(), 5000);

		JButton clear = find(console, JButton.class, b -> "Clear".equals(b.getText()));
		// The console's buttons start hidden.
		assertFalse(clear.isShowing());
		click(frame, "Show Console Buttons");
		waitFor("the console buttons", () -> clear.isShowing(), 5000);
		System.out.println("saved line");
		File saved = new File(Files.createTempDirectory("console").toFile(), "console.txt");
		click(console, "Save");
		choose("Save", saved);
		waitFor("the saved console", () -> saved.exists() && FileOperation.getTextFromFile(saved.getPath()).contains("saved line"), 5000);
		click(clear);
		waitFor("the console cleared", () -> console().isEmpty(), 5000);
		// Hides the buttons again, as the other tests found them; wrap is likewise toggled twice
		// below.
		click(frame, "Show Console Buttons");
		waitFor("the console buttons hidden", () -> !clear.isShowing(), 5000);

		click(frame, "Wrap query");
		waitFor("the wrapped editor", () -> editor.getLineWrap(), 5000);
		click(frame, "Wrap query");
		waitFor("the editor unwrapped", () -> !editor.getLineWrap(), 5000);
	}

	@Test
	public void executeRunsEachOperationOnTheClusterAndAddsItsRow() {
		int rows = results.getRowCount();
		String query = "select user_id\nfrom impressions\n\nwhere cost > 1";
		setQuery(query);
		Map<String, String> results_of = new HashMap<String, String>();
		// Replacing "analyst" turns the user directory into
		// /home/apps/cheetah-users/external-users/US/analyst/.
		String user_dir = "/home/apps/cheetah-users/analyst/", run_dir = user_dir.replace("analyst", "external-users/US/analyst");
		// Each value is a regular expression for the result path an operation reports; \\d+ stands
		// for any generated digits.
		results_of.put("CQL", user_dir + "tmp/output_\\d+_\\d+");
		results_of.put("UNIVERSAL_CQL", run_dir + "tmp\\d+/Test_77432832.txt");
		results_of.put("CQL_Analytics", run_dir + "ca_\\d+/table.txt");
		results_of.put("Adhoc_CQL_Analytics", run_dir + "ca_\\d+/table.txt");
		results_of.put("AdHoc_UCQL", user_dir + "tmp/output_\\d+_\\d+.txt");
		results_of.put("AdHoc_CQL", user_dir + "tmp/output_\\d+_\\d+");
		// HashMap order is unspecified, but each row is matched by its own operation name in
		// column 1, so order does not matter.
		for (String operation : results_of.keySet()) {
			execute(operation);
			// Three operations start with "Ad"; each asks for an input file, and OK accepts the
			// dialog as it is.
			if (operation.startsWith("Ad"))
				click(dialog("Input File for AdHoc Cheetah Query"), "OK");
		}
		waitFor("six new rows", () -> results.getRowCount() == rows + 6, 60000);
		for (int row = rows; row < rows + 6; ++row) {
			// The failure message shows the path actually found in column 5.
			assertTrue(cell(row, 5), cell(row, 5).matches(results_of.get(cell(row, 1))));
			assertEquals("3", cell(row, 6));
		}
		// The query text is also recorded in data/query.
		assertTrue(FileOperation.getTextFromFile("data/query").contains(query));
		assertTrue(console().contains("Job is done"));
	}

	@Test
	public void adHocRunWithoutInputPathRunsNothing() throws Exception {
		int rows = results.getRowCount();
		setQuery("select a from clicks");
		for (String operation : new String[] { "AdHoc_UCQL", "AdHoc_CQL" }) {
			execute(operation);
			// Cancelling the input dialog should stop the run before it adds any row.
			click(dialog("Input File for AdHoc Cheetah Query"), "Cancel");
			// A run would add its row, "failed!" without input, within a few seconds.
			Thread.sleep(4000);
			// The operation's name is the message, so a failure shows which one added a row.
			assertEquals(operation, rows, results.getRowCount());
		}
	}

	@Test
	public void markersAndCountSplitBetweenReadsAreFound() throws Exception {
		// The run's output puts "Job is done" across the first 1024-byte read and "Line#="
		// across the second.
		HadoopCluster cluster = HadoopCluster.CLUSTER_LIST.get(0);
		String dir = "/home/apps/cheetah-users/", result = dir + "split.txt";
		// seq 1 11 writes 11 lines, which the run later reports as 10 in column 6.
		remote("seq 1 11 > " + result);
		int rows = results.getRowCount();
		// If the padding starts the output, 1020 spaces put the 11-character marker over byte
		// 1024, and 1012 more spaces plus a newline bring the total to 2045 bytes.
		String run = "-version; printf '%1020s' ''; echo 'Job is done'; printf '%1012s\\n' ''";
		// The run is built and started directly, not through Execute; setQueryLog sends its row to
		// the shared results panel.
		SshCheetahQueryExec sqe = new SshCheetahQueryExec(cluster.getURL(), cluster.getAccount(),
				cluster.getPassword(), null, "select a", run, dir + "split_query", new ArrayList<String>(), result);
		sqe.setQueryLog("", "", "CQL", "US", cluster, result, find(frame, QueryTablePanel.class, p -> true));
		sqe.start();
		waitFor("the new row", () -> results.getRowCount() == rows + 1, 30000);
		assertEquals(result, cell(rows, 5));
		assertEquals("10", cell(rows, 6));
	}

	@Test
	public void executeRefusesATextWithoutQuery() {
		setQuery("show tables");
		// A text holding no select-style query is refused, and the refusal is printed to the
		// console.
		execute("CQL");
		waitFor("the refusal", () -> console().contains("Please enter/select a valid query!"), 5000);
	}

	@Test
	public void describeQueryRunsToItsEndWithoutRowAndDebugShowsCommand() {
		int rows = results.getRowCount();
		click(frame, "Debug Info in Console");
		// The menu item sets a static flag, so the test polls that flag rather than a label.
		waitFor("debug mode", () -> SshCheetahQueryExec.DEBUG_MODE, 5000);
		// Only console text written after this point is checked, since earlier tests also print
		// there.
		int start = console().length();
		setQuery("describe clicks");
		execute("CQL");
		// "exit-status" marks the end of the run's console output; debug mode is switched off
		// before the checks.
		waitFor("the end of the run", () -> console().substring(start).contains("exit-status"), 30000);
		click(frame, "Debug Info in Console");
		String output = console().substring(start);
		assertTrue(output.contains("Command: mkdir /home/apps/cheetah-users/analyst/"));
		assertTrue(output.contains("Job is done"));
		assertFalse(output.contains("Exception"));
		// A describe query adds no row to the results.
		assertEquals(rows, results.getRowCount());
	}

	@Test
	public void toolCheckContentShowsTheFileInTheConsole() {
		// printf writes a two-line, tab-separated file.
		remote("printf 'row\\tquery_line\\n1\\tchecked content\\n' > /home/apps/cheetah-users/check.txt");
		click(frame, "Check Content");
		input("/home/apps/cheetah-users/check.txt");
		waitFor("the file's content", () -> console().contains("1\tchecked content"), 20000);
	}

	@Test
	public void toolDownloadSavesTheGivenRemoteFile() throws Exception {
		remote("echo downloaded content > /home/apps/cheetah-users/download.txt");
		File local = new File(Files.createTempDirectory("download").toFile(), "d.txt");
		click(frame, "Download");
		input("/home/apps/cheetah-users/download.txt");
		choose("Save", local);
		// echo ends the file with a newline, so the expected text ends with "\n".
		waitFor("the download", () -> local.exists() && FileOperation.getTextFromFile(local.getPath()).equals("downloaded content\n"), 20000);
	}

	@Test
	public void helpItemsHandTheirPagesToTheDesktopsBrowser() {
		// With no browser on this machine, the failure names the page that was handed on.
		assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
		click(frame, "Help Content");
		waitFor("the help page", () -> console().contains("http://intranet.example/display/ENG/Cheetah+Assistant"), 5000);
		click(frame, "Online Tutorial");
		waitFor("the tutorial page", () -> console().contains("http://wiki.example/display/DMWIKI/Query+language"), 5000);
	}
}
