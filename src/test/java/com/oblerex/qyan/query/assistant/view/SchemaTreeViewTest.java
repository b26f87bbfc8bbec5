/*
 * Builds the schema tree view over an empty text area and checks the tree's entries, a column's
 * tooltip and what double-clicks insert into the area. Rows are found by their path string,
 * expanding the tree along the way, and mouse events are sent straight to the tree.
 */
package com.oblerex.qyan.query.assistant.view;

import static com.oblerex.qyan.query.assistant.Ui.*;
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.Before;
import org.junit.Test;

/**
 * The schema tree of conf/CheetahSchema.xml: its entries, tooltips and double-click.
 */
public class SchemaTreeViewTest {
	private JTextArea editor = new JTextArea();
	private JTree tree;

	@Before
	public void setUp() {
		edt(() -> tree = find(new SchemaTreeView(editor), JTree.class, t -> true));
	}

	private static String children(TreeNode node) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < node.getChildCount(); ++i)
			sb.append(i == 0 ? "" : ", ").append(node.getChildAt(i));
		return sb.toString();
	}

	/**
	 * Each row that is not the wanted path is expanded, so its children become later rows of the
	 * same loop; a path that never appears fails the test.
	 */
	private int row(String path) {
		for (int row = 0; row < tree.getRowCount(); ++row) {
			if (tree.getPathForRow(row).toString().equals(path)) return row;
			tree.expandRow(row);
		}
		throw new AssertionError(path);
	}

	private MouseEvent mouse(int row, int id, int clicks) {
		Rectangle r = tree.getRowBounds(row);
		return new MouseEvent(tree, id, 0, 0, r.x + 2, r.y + 2, clicks, false, MouseEvent.BUTTON1);
	}

	@Test
	public void showsVisibleEntriesWithSortedColumns() {
		TreeNode root = (TreeNode) tree.getModel().getRoot();
		// The root is "Cheetah DB", and its table list leaves out audit_log, which DBSchema.main
		// prints.
		assertEquals("Table Schema, CQL Keywords, CQL Examples, CQL Market IDs (by Name), CQL Market IDs (by ID), CQL Media Channel IDs", children(root));
		assertEquals("impressions, clicks(extends impressions)", children(root.getChildAt(0)));
		// Columns come out in alphabetical order, while keywords and examples keep their own
		// order.
		assertEquals("channel_id, cost, market_id, user_id", children(root.getChildAt(0).getChildAt(0)));
		assertEquals("select, from, where, describe", children(root.getChildAt(1)));
		assertEquals("Impressions by market, Describe clicks", children(root.getChildAt(2)));
		assertEquals("DE (ID = 3), UK (ID = 2), US (ID = 1)", children(root.getChildAt(3)));
		assertEquals("US (ID = 1), UK (ID = 2), DE (ID = 3)", children(root.getChildAt(4)));
		assertEquals("7=Display, 8=Video, 9=Mobile", children(root.getChildAt(5)));
	}

	@Test
	public void tooltipDescribesAColumnAndDoubleClickInsertsEntries() {
		edt(() -> {
			int column = row("[Cheetah DB, Table Schema, impressions, cost]");
			assertTrue(tree.getToolTipText(mouse(column, MouseEvent.MOUSE_MOVED, 0)).startsWith("<html>double, Cost in USD<br/>"));
			// A single press inserts nothing; a press with a click count of two inserts the entry.
			tree.dispatchEvent(mouse(column, MouseEvent.MOUSE_PRESSED, 1));
			assertEquals("", editor.getText());
			tree.dispatchEvent(mouse(column, MouseEvent.MOUSE_PRESSED, 2));
			assertEquals("cost", editor.getText());
			editor.setText("");
			// The example's label is "Describe clicks", but its double-click inserts the query
			// "describe clicks".
			tree.dispatchEvent(mouse(row("[Cheetah DB, CQL Examples, Describe clicks]"), MouseEvent.MOUSE_PRESSED, 2));
			assertEquals("describe clicks", editor.getText());
			// Row 0 is the root, and its double-click leaves the text unchanged.
			tree.dispatchEvent(mouse(0, MouseEvent.MOUSE_PRESSED, 2));
			assertEquals("describe clicks", editor.getText());
		});
	}
}
