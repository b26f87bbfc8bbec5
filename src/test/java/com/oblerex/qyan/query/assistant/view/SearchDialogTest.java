/*
 * Opens the search dialog on a text area, searches for "a" and checks that each Find Next selects
 * the next match, then that one more search reports no match.
 */
package com.oblerex.qyan.query.assistant.view;

import static com.oblerex.qyan.query.assistant.Ui.*;
import static org.junit.Assert.*;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

public class SearchDialogTest {

	@Test
	public void findNextSelectsEachMatchThenCanNotFind() {
		JTextArea editor = new JTextArea("select a from t where a = 'a'");
		SearchDialog[] dlg = new SearchDialog[1];
		edt(() -> {
			dlg[0] = new SearchDialog(editor);
			dlg[0].setVisible(true);
			find(dlg[0], JTextField.class, f -> true).setText("a");
		});
		JButton find_next = find(dlg[0], JButton.class, b -> "Find Next".equals(b.getText()));
		// In "select a from t where a = 'a'" the letter sits at offsets 7, 22 and 27.
		for (int expected : new int[] { 7, 22, 27 }) {
			edt(() -> find_next.doClick());
			assertEquals(expected, editor.getSelectionStart());
			assertEquals("a", editor.getSelectedText());
		}
		click(find_next);
		assertEquals("Can Not Find \"a\"", answer("Message", "OK"));
		edt(() -> dlg[0].dispose());
	}
}
