/*
 * Swaps a text area's focus traversal keys so plain Tab moves focus forward and Shift+Tab moves it
 * backward, then restores them and compares them with the sets captured beforehand.
 */
package gr.galsatia.ui.typesafe;

import static org.junit.Assert.*;

import java.awt.AWTKeyStroke;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.JTextArea;

import org.junit.Test;

public class SimpleTextAreaTraversalTest {

	@Test
	public void tabMovesFocusOutAndRestorePutsTheOriginalKeysBack() {
		JTextArea area = new JTextArea();
		// The sets are read before the change so that restoreTraveralKeys can be checked against
		// the area's original keys.
		Set<AWTKeyStroke> forward = area.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		Set<AWTKeyStroke> backward = area.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		SimpleTextAreaTraversal traversal = new SimpleTextAreaTraversal(area);
		traversal.changeTraveralKeys();
		// Only containment is checked, so the new sets may hold other keys as well.
		assertTrue(area.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS)
				.contains(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0)));
		assertTrue(area.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS)
				.contains(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK)));
		traversal.restoreTraveralKeys();
		assertEquals(forward, area.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		assertEquals(backward, area.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
	}
}
