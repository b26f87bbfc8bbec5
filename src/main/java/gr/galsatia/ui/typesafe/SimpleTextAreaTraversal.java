package gr.galsatia.ui.typesafe;

import java.awt.AWTKeyStroke;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTextArea;

/**
 * Class SimpleTextAreaTraversal
 * 
 * A JTextArea's default traversal keys do not make possible the advance and retreat of its 
 * text caret by Tab and Shift-Tab, and therefore do not permit the caret to work like caret 
 * in the fields of a form - except when Ctrl-Tab and Ctrl-Shift-Tab are pressed.
 *
 * This class can be used to funtionality which corrects this. Provided that it has access 
 * to the propper instance of a JTextArea, it will allow you change its focus traversal 
 * keys so that the caret becomes 'form aware'. It will also provide the method
 * necessary to restore the text area's initial traversal keys.
 *
 */
public final class SimpleTextAreaTraversal
{
  /** The new traversals keys forward traversal keys to be specified for the text area */
  private static final Set<AWTKeyStroke> NEW_FORWARD_TRAVERSAL_KEYS =
      new HashSet<AWTKeyStroke>();
  /**
   * This set is built once and shared by every instance and every text area it is applied to, so
   * it must not be altered after class initialization.
   */
  static
  {
    // Adding plain Tab makes Tab move focus instead of inserting a tab character. Ctrl-Tab is kept
    // so the usual traversal key still works.
    NEW_FORWARD_TRAVERSAL_KEYS.add(
        AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0));
    NEW_FORWARD_TRAVERSAL_KEYS.add(
        AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK));
  }
  
  /** The new traversals keys backward traversal keys to be specified for the text area */
  private static final Set<AWTKeyStroke> NEW_BACKWARD_TRAVERSAL_KEYS;
  static
  {
    NEW_BACKWARD_TRAVERSAL_KEYS = new HashSet<AWTKeyStroke>();
    // Every key here carries Shift, so no keystroke appears in both sets. A key used by two
    // traversal directions makes setFocusTraversalKeys throw IllegalArgumentException.
    NEW_BACKWARD_TRAVERSAL_KEYS.add(
        AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK));
    NEW_BACKWARD_TRAVERSAL_KEYS.add(
        AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK));
  }
  
   /** The instance of the text area to which the new traveral keys will be applied */
   private JTextArea m_textArea = null;
   
   /** The text are's original forward traversal keys */
   private Set<AWTKeyStroke> m_oldForwardKeys = null;
   
   /** The text are's original backward traversal keys */
   private Set<AWTKeyStroke> m_oldBackwardKeys = null;
   
   
   /**
    * Constructor SimpleTextAreaTraversal
    * 
    * Saves the text area's initial traversal keys so that they 
    * can be restored in a call to restoreTraveralKeys().
    * 
    * @param textArea The instance of the text area whose focus traversal keys 
    * may be modified. 
    */
   public SimpleTextAreaTraversal(JTextArea textArea)
   {
     // A null text area fails with NullPointerException on the next line.
     m_textArea = textArea;
     // The keys are captured once, here. Changes made to the text area's traversal keys after
     // construction are overwritten by restoreTraveralKeys().
     m_oldForwardKeys = m_textArea.getFocusTraversalKeys(
         KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
     m_oldBackwardKeys = m_textArea.getFocusTraversalKeys(
         KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
   }
   

   /**
    * Method changeTraveralKeys
    * 
    * This method modifies the focus traversal keys of the text area
    * which was passed to it in the constructor. The new keys
    * make possible the advance and retreat of focus by Tab and Shift-Tab.
    */
   public void changeTraveralKeys()
   {
     m_textArea.setFocusTraversalKeys(
         KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
         NEW_FORWARD_TRAVERSAL_KEYS);
     m_textArea.setFocusTraversalKeys(
         KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
         NEW_BACKWARD_TRAVERSAL_KEYS);
   }

   
   /**
    * Method restoreTraveralKeys
    * 
    * This method modifies the focus traversal keys of the text area
    * which was passed to it in the constructor. The restored
    * keys are the ones the text area was initialized with.
    */
   public void restoreTraveralKeys()
   {
     m_textArea.setFocusTraversalKeys(
         KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
         m_oldForwardKeys);
     m_textArea.setFocusTraversalKeys(
         KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
         m_oldBackwardKeys);
   }

}
