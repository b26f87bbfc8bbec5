/*
 * Fills a results panel with three query rows and drives it as a user would: saving and reloading
 * the table, clicking column headers, reading tooltips, and using the popup menu's Copy, Del,
 * Download and view items. The result actions run against a file created on the first configured
 * cluster, and their console output is captured by swapping System.out.
 */
package com.oblerex.qyan.query.assistant.view;

import static com.oblerex.qyan.query.assistant.Ui.*;
import static org.junit.Assert.*;

import com.oblerex.qyan.query.assistant.model.HadoopCluster;
import com.oblerex.qyan.utils.FileOperation;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.junit.Before;
import org.junit.Test;

/**
 * The results table: saved and restored, sorted by a header click, and its popup's actions.
 */
public class QueryTablePanelTest {
	private static final HadoopCluster CLUSTER = HadoopCluster.CLUSTER_LIST.get(0);
	private static final String RESULT = "/home/apps/cheetah-users/result.txt";
	private QueryTablePanel panel;
	private JTable table;

	@Before
	public void setUp() {
		// Deleting the saved table first keeps rows written by an earlier test out of the new
		// panel.
		new File("data/table.ca").delete();
		edt(() -> panel = new QueryTablePanel());
		table = panel.getTable();
	}

	/**
	 * The rows differ in column 6 (10, 9, 100) and column 2 (US, UK, DE), and the middle row's
	 * result column holds "failed!" instead of the result path.
	 */
	private void addRows() {
		edt(() -> {
			panel.addRow("2026-12-18 10:00:00", "CQL", "US", CLUSTER, "select a\nfrom t", RESULT, 10, 500L);
			panel.addRow("2026-12-18 11:00:00", "CQL", "UK", CLUSTER, "select b", "failed!", 9, 20L);
			panel.addRow("2026-12-18 12:00:00", "CQL", "DE", CLUSTER, "select c", RESULT, 100, 7L);
		});
	}

	/**
	 * The second call extends the selection from first_row down to last_row in one column.
	 */
	private void select(int first_row, int last_row, int col) {
		edt(() -> {
			table.changeSelection(first_row, col, false, false);
			table.changeSelection(last_row, col, false, true);
		});
	}

	/**
	 * Reads the private popup_menu field so an item can be clicked without showing the popup on
	 * screen.
	 */
	private void popup(String item) {
		try {
			java.lang.reflect.Field field = QueryTablePanel.class.getDeclaredField("popup_menu");
			field.setAccessible(true);
			click(find((JPopupMenu) field.get(panel), JMenuItem.class, m -> item.equals(m.getText())));
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sends a single left click to the horizontal middle of the column's header cell.
	 */
	private void clickHeader(int col) {
		JTableHeader header = table.getTableHeader();
		java.awt.Rectangle r = header.getHeaderRect(col);
		edt(() -> header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0,
				r.x + r.width / 2, r.y + 1, 1, false, MouseEvent.BUTTON1)));
	}

	/**
	 * Joins the column's values in view order with single spaces, so a sort shows up as a changed
	 * string.
	 */
	private String column(int col) {
		StringBuilder sb = new StringBuilder();
		for (int row = 0; row < table.getRowCount(); ++row)
			sb.append(table.getValueAt(row, col)).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void savedTableIsRestoredAtStart() {
		addRows();
		panel.writeTable2File();
		edt(() -> panel = new QueryTablePanel());
		assertEquals(3, panel.getTable().getRowCount());
		assertEquals("select a\nfrom t", panel.getTable().getValueAt(0, 4));
		assertEquals(CLUSTER.getName(), panel.getTable().getValueAt(2, 3).toString());
	}

	@Test
	public void headerClickSortsByNaturalOrderAndSecondClickReverses() {
		addRows();
		clickHeader(6);
		// Numeric order gives 9 10 100, whereas ordering the text would give 10 100 9.
		assertEquals("9 10 100", column(6));
		clickHeader(6);
		assertEquals("100 10 9", column(6));
		clickHeader(2);
		assertEquals("DE UK US", column(2));
	}

	@Test
	public void tooltipShowsTheCellsFullText() {
		addRows();
		java.awt.Rectangle r = table.getCellRect(0, 4, true);
		String tip = table.getToolTipText(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0,
				r.x + 1, r.y + 1, 0, false));
		assertEquals("<html>select a<br/>from t</html>", tip);
	}

	@Test
	public void copyPutsEachKindOfCellOnTheClipboard() throws Exception {
		addRows();
		int[] cols = { 0, 3, 6, 7 };
		String[] texts = { "2026-12-18 10:00:00", CLUSTER.getName(), "10", "500" };
		for (int i = 0; i < cols.length; ++i) {
			select(0, 0, cols[i]);
			popup("Copy");
			edt(() -> {});
			assertEquals(texts[i], Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		}
	}

	@Test
	public void delRemovesTheSelectedRowsOfASortedTableAfterAYes() {
		addRows();
		// After this sort the view reads UK, US, DE, so view rows 1 to 2 are US and DE; only UK
		// remaining shows that the selection is mapped back to the right model rows.
		clickHeader(6);
		select(1, 2, 2);
		popup("Del");
		answer("Confirm", "No");
		assertEquals(3, table.getRowCount());
		popup("Del");
		answer("Confirm", "Yes");
		assertEquals("UK", column(2));
	}

	@Test
	public void resultActionsOnAnotherCellAskForTheResultFile() {
		addRows();
		select(0, 0, 4);
		popup("Download");
		// Column 4 holds the query, not a result path, so Download shows a message instead.
		assertEquals("Please choose the result file to download!", answer("Message", "OK"));
	}

	@Test
	public void viewAndFirstLinesPrintTheResultFile() {
		// The remote result file holds the numbers 1 to 150, one per line.
		remote("seq 1 150 > " + RESULT);
		addRows();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			select(0, 0, 5);
			popup("View in Console");
			waitFor("the whole file", () -> printed.toString().contains("\n150\nexit-status"), 20000);
			// Clearing the buffer keeps the first action's output from satisfying the checks on
			// the second.
			printed.reset();
			popup("First 100 lines");
			waitFor("the first lines and the count", () -> printed.toString().contains("# of lines in File"), 20000);
			waitFor("the exit status", () -> printed.toString().contains("exit-status"), 20000);
			assertTrue(printed.toString().contains("\n100\n# of lines in File\n150 "));
			assertFalse(printed.toString().contains("\n101\n"));
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void downloadAndZipDownloadSaveTheResultFile() throws Exception {
		// jar cfM packs result.txt into result.zip without a manifest, so result.txt is its only
		// entry.
		remote("cd /home/apps/cheetah-users && echo result rows > result.txt && jar cfM result.zip result.txt");
		addRows();
		File dir = Files.createTempDirectory("download").toFile();
		File local = new File(dir, "result.txt"), local_zip = new File(dir, "result.zip");
		select(0, 0, 5);
		popup("Download");
		choose("Save", local);
		waitFor("the download", () -> local.exists() && FileOperation.getTextFromFile(local.getPath()).equals("result rows\n"), 20000);
		popup("Download Zip File");
		choose("Save", local_zip);
		waitFor("the zip download", () -> {
			try (ZipFile zip = new ZipFile(local_zip)) {
				return zip.getEntry("result.txt") != null;
			} catch (IOException e) {
				return false;
			}
		}, 20000);
	}
}
