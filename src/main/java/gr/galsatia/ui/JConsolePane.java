package gr.galsatia.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Writer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Class JConsolePane
 *
 * The program's console: once started, everything written to System.out and System.err is
 * shown in its read-only text, and with auto save also appended to a log file. A row of control
 * buttons, Clear and Save, can be shown or hidden.
 */
public final class JConsolePane extends JPanel
{
  private static final String LOG_FILE = "data/console.log";

  /** The one shared console */
  private static JConsolePane s_consolePane = null;

  private JTextArea m_textArea = new JTextArea();
  private JPanel m_buttonPane = new JPanel(new FlowLayout(FlowLayout.LEFT));

  private boolean m_autoSave = false;
  /** false -> the first write of a run replaces the log's old content */
  private boolean m_appendFirstTime = true;
  private Writer m_logWriter = null;


  public static synchronized JConsolePane getConsolePane()
  {
    if (s_consolePane == null)
      s_consolePane = new JConsolePane();
    return s_consolePane;
  }


  private JConsolePane()
  {
    super(new BorderLayout());
    m_textArea.setEditable(false);
    add(m_textArea, BorderLayout.CENTER);
    add(m_buttonPane, BorderLayout.NORTH);

    JButton clearButton = new JButton("Clear");
    clearButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        m_textArea.setText("");
      }
    });
    m_buttonPane.add(clearButton);

    JButton saveButton = new JButton("Save");
    saveButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(JConsolePane.this) != JFileChooser.APPROVE_OPTION) return;
        try (FileWriter writer = new FileWriter(chooser.getSelectedFile()))
        {
          writer.write(m_textArea.getText());
        }
        catch (IOException ex)
        {
          ex.printStackTrace();
        }
      }
    });
    m_buttonPane.add(saveButton);
  }


  /**
   * Method startConsole
   *
   * Sends System.out and System.err into the console.
   */
  public void startConsole()
  {
    PrintStream stream = new PrintStream(new OutputStream() {
      public void write(int b)
      {
        write(new byte[] { (byte)b }, 0, 1);
      }

      public void write(byte[] b, int off, int len)
      {
        append(new String(b, off, len));
      }
    }, true) {
      // Whoever is handed System.out or System.err as an output stream may close it when done
      // with it; the console stays open for the whole run.
      public void close()
      {
        flush();
      }
    };
    System.setOut(stream);
    System.setErr(stream);
  }


  /**
   * Adds text to the console on the event thread, since any thread may print.
   */
  private synchronized void append(final String text)
  {
    if (m_autoSave)
    {
      try
      {
        if (m_logWriter == null)
          m_logWriter = new FileWriter(LOG_FILE, m_appendFirstTime);
        m_logWriter.write(text);
        m_logWriter.flush();
      }
      catch (IOException e)
      {
        m_autoSave = false;
        e.printStackTrace();
      }
    }
    SwingUtilities.invokeLater(new Runnable() {
      public void run()
      {
        m_textArea.append(text);
        showConsole();
      }
    });
  }


  /**
   * Method showConsole
   *
   * Brings the newest text into view, once the console has been laid out for it.
   */
  public void showConsole()
  {
    SwingUtilities.invokeLater(new Runnable() {
      public void run()
      {
        m_textArea.scrollRectToVisible(new Rectangle(0, m_textArea.getHeight() - 1, 1, 1));
      }
    });
  }

  public void showControlButtons() { m_buttonPane.setVisible(true); revalidate(); }

  public void hideControlButtons() { m_buttonPane.setVisible(false); revalidate(); }

  public void setAutoSave(boolean autoSave) { m_autoSave = autoSave; }

  public void setAppendFirstTime(boolean append) { m_appendFirstTime = append; }

  public void setBackgroundColor(Color color) { m_textArea.setBackground(color); }

  public void setForegroundColor(Color color) { m_textArea.setForeground(color); }

  public void setSelectedTextColor(Color color) { m_textArea.setSelectedTextColor(color); }

  public void setSelectionColor(Color color) { m_textArea.setSelectionColor(color); }

  /**
   * Method updateLNF
   *
   * Applies the current look and feel to the console.
   */
  public void updateLNF()
  {
    SwingUtilities.updateComponentTreeUI(this);
  }
}
