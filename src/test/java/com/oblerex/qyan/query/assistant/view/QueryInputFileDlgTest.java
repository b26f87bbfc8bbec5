/*
 * Shows the input-file dialog through its main method, types a path into its editable combo box
 * and confirms with OK. It then checks that the dialog reports the typed path and that a new
 * dialog offers it among six entries.
 */
package com.oblerex.qyan.query.assistant.view;

import static com.oblerex.qyan.query.assistant.Ui.*;
import static org.junit.Assert.*;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

public class QueryInputFileDlgTest {

	@Test
	public void mainShowsTheDialogAndOkAddsATypedPath() {
		edt(() -> QueryInputFileDlg.main(new String[0]));
		QueryInputFileDlg dlg = (QueryInputFileDlg) dialog("Input File for AdHoc Cheetah Query");
		JComboBox<?> paths = find(dlg, JComboBox.class, c -> true);
		edt(() -> {
			JTextField typed = (JTextField) paths.getEditor().getEditorComponent();
			typed.setText("/data/typed/part-*");
			// Posting the editor's action event commits the typed text to the combo box before OK
			// is pressed.
			typed.postActionEvent();
		});
		click(dlg, "OK");
		waitFor("the dialog to close", () -> !dlg.isShowing(), 5000);
		assertEquals("/data/typed/part-*", dlg.getInputFilePath());
		JComboBox<?> next = find(new QueryInputFileDlg(), JComboBox.class, c -> true);
		assertEquals(6, next.getItemCount());
		assertTrue(((DefaultComboBoxModel<?>) next.getModel()).getIndexOf("/data/typed/part-*") >= 0);
		edt(() -> dlg.dispose());
	}
}
