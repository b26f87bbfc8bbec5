/*
 * Drives the popup menu's Cut, Copy and Paste items against a text area and checks both the area's
 * text and the system clipboard.
 */
package com.oblerex.qyan.query.assistant.view;

import static com.oblerex.qyan.query.assistant.Ui.*;
import static org.junit.Assert.*;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import javax.swing.JTextArea;

import org.junit.Test;

public class ClipboardPopupMenuTest {

	@Test
	public void cutCopyAndPasteGoThroughTheClipboard() throws Exception {
		JTextArea editor = new JTextArea("select a from t");
		ClipboardPopupMenu menu = new ClipboardPopupMenu(editor);
		// Offsets 7 to 8 cover the lone "a", so Cut leaves two spaces in "select  from t"; Copy
		// then takes "select", and Paste at the end appends it.
		edt(() -> editor.select(7, 8));
		click(menu, "Cut");
		edt(() -> {});
		assertEquals("select  from t", editor.getText());
		assertEquals("a", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		edt(() -> editor.select(0, 6));
		click(menu, "Copy");
		edt(() -> editor.setCaretPosition(editor.getText().length()));
		click(menu, "Paste");
		edt(() -> {});
		assertEquals("select  from tselect", editor.getText());
	}
}
