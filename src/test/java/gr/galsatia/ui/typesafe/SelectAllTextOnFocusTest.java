/*
 * Calls the focus listener's focusGained directly and checks that it selects a field's whole text
 * only after setEnabled(true).
 */
package gr.galsatia.ui.typesafe;

import static org.junit.Assert.*;

import java.awt.event.FocusEvent;

import javax.swing.JTextField;

import org.junit.Test;

public class SelectAllTextOnFocusTest {

	@Test
	public void selectsAllTextOnFocusGainOnlyWhenEnabled() {
		JTextField field = new JTextField("market_id");
		SelectAllTextOnFocus listener = new SelectAllTextOnFocus();
		field.addFocusListener(listener);
		listener.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
		// A new listener leaves the selection alone, so it starts out disabled.
		assertNull(field.getSelectedText());
		listener.setEnabled(true);
		listener.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
		assertEquals("market_id", field.getSelectedText());
	}
}
