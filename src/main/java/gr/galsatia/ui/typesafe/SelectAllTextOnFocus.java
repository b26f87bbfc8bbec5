package gr.galsatia.ui.typesafe;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

/**
 * Selects all text in a JTextComponent whenever it gains focus.
 */
public final class SelectAllTextOnFocus implements FocusListener {

  /**
   * The flag true->Text will be selected whenever the listener's
   * component gains focus, false->No text will be selected.
   */
  private boolean m_enabled = false;

  
  /**
   * No-argument constructor. The object will be disabled by default.
   */
  public SelectAllTextOnFocus()
  {
  } 

  
  /**
   * Method: isEnabled
   *
   * Returns true if this object is enabled. Otherwise it returns false.
   * 
   * @return the enabled
   */
  public  boolean isEnabled()
  {
    return m_enabled;
  }


  /**
   * Method: setEnabled
   *
   * Enables or disables this object.
   * 
   * @param enabled  true -> Text will be selected whenever the listener's
   * component gains focus, false -> No text will be selected. 
   */
  public  void setEnabled(boolean enabled)
  {
    // This takes effect only at the next focus gain. Text already selected or deselected is left
    // as it is.
    m_enabled = enabled;
  }

  
  /**
   * Method: focusGained
   *
   * Called whenever the listener's source component gains keyboard focus.
   * If the source component is a JTextComponent and this object is enabled,
   * all the text in it will be selected.
   * 
   * @param evt the corresponding FocusEvent object
   */
  @Override
  public void focusGained(FocusEvent evt)
  {
    // The listener may be registered on any component. Non-text components are skipped rather than
    // cast, and nothing happens while disabled, which is the state after construction.
    if (m_enabled && (evt.getComponent() instanceof JTextComponent))
    {
      ((JTextComponent)evt.getComponent()).selectAll();
    }
  }
  

  /**
   * Method: focusLost
   *
   * Called whenever the listener's source component loses keyboard focus.
   * Does nothing in our implementation.
   * 
   * @param evt the corresponding FocusEvent object
   */
  @Override
  public void focusLost(FocusEvent evt)
  {
  } 
  
}
