package gr.galsatia.util;

import java.awt.Window;

/**
 * Window helpers.
 */
public final class GUIUtils
{
  /**
   * Places the window in the middle of the screen, at its current size.
   */
  public static void centerOnScreen(Window window)
  {
    window.setLocationRelativeTo(null);
  }
}
