package gr.galsatia.ui.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Class AutoResizeTableColumns
 *
 * Fits the width of each column of a table to its widest cell.
 */
public final class AutoResizeTableColumns
{
  private JTable m_table = null;

  /** Pixels added to each column's width */
  private int m_margin = 0;

  /** true -> the header's text counts too */
  private boolean m_includeHeader = false;

  /** true for each column whose width is left alone */
  private boolean[] m_fixedColumns = null;


  /**
   * @param table the table whose columns are fitted
   * @param model the model whose changes refit them, when dynamic is true
   * @param margin extra pixels for each column
   * @param includeHeader true -> the header's text counts too
   * @param dynamic true -> refit whenever the model changes
   * @param fixedColumns the columns to leave alone
   */
  public AutoResizeTableColumns(JTable table, TableModel model, int margin,
      boolean includeHeader, boolean dynamic, boolean[] fixedColumns)
  {
    m_table = table;
    m_margin = margin;
    m_includeHeader = includeHeader;
    m_fixedColumns = fixedColumns;
    if (dynamic)
    {
      model.addTableModelListener(new TableModelListener() {
        public void tableChanged(TableModelEvent e)
        {
          // The table learns of the change after this listener, so the fit waits for it.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() { resize(); }
          });
        }
      });
    }
    resize();
  }


  /**
   * Method resize
   *
   * Sets each column's preferred width to that of its widest cell, plus the margin.
   */
  private void resize()
  {
    for (int col = 0; col < m_table.getColumnCount(); ++col)
    {
      if (col < m_fixedColumns.length && m_fixedColumns[col]) continue;
      TableColumn column = m_table.getColumnModel().getColumn(col);
      int width = 0;
      if (m_includeHeader)
      {
        TableCellRenderer renderer = column.getHeaderRenderer();
        if (renderer == null) renderer = m_table.getTableHeader().getDefaultRenderer();
        Component c = renderer.getTableCellRendererComponent(m_table, column.getHeaderValue(), false, false, -1, col);
        width = c.getPreferredSize().width;
      }
      for (int row = 0; row < m_table.getRowCount(); ++row)
      {
        Component c = m_table.prepareRenderer(m_table.getCellRenderer(row, col), row, col);
        width = Math.max(width, c.getPreferredSize().width);
      }
      column.setPreferredWidth(width + m_margin);
    }
  }
}
