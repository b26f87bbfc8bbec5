package gr.galsatia.ui.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Class TableSorter
 *
 * A table model that shows the rows of another model sorted by one column. A click on a column's
 * header sorts by that column, a second click on it reverses the order. Values are compared by
 * their natural order where they are Comparable, else by their text.
 */
public final class TableSorter extends AbstractTableModel
{
  /** The wrapped model */
  private TableModel m_model = null;

  /** The model column sorted by, -1 for the wrapped model's own order */
  private int m_sortColumn = -1;

  private boolean m_ascending = true;

  /** Model row index of each view row; rebuilt when it is null or the row count changed */
  private Integer[] m_viewToModel = null;


  public TableSorter(TableModel model)
  {
    m_model = model;
    m_model.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e)
      {
        m_viewToModel = null;
        if (m_sortColumn < 0)
          fireTableChanged(new TableModelEvent(TableSorter.this,
              e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
        else
          fireTableDataChanged();
      }
    });
  }


  /**
   * Method setTableHeader
   *
   * Makes a click on a column of the header sort the rows by that column.
   */
  public void setTableHeader(final JTableHeader header)
  {
    header.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e)
      {
        int column = header.columnAtPoint(e.getPoint());
        if (column < 0) return;
        column = header.getColumnModel().getColumn(column).getModelIndex();
        m_ascending = (column == m_sortColumn) ? !m_ascending : true;
        m_sortColumn = column;
        m_viewToModel = null;
        fireTableDataChanged();
      }
    });
  }


  /**
   * Method modelIndex
   *
   * @return the wrapped model's row index of the row shown at viewRow
   */
  public int modelIndex(int viewRow)
  {
    int rows = m_model.getRowCount();
    if (m_viewToModel == null || m_viewToModel.length != rows)
    {
      m_viewToModel = new Integer[rows];
      for (int i = 0; i < rows; ++i)
        m_viewToModel[i] = i;
      if (m_sortColumn >= 0)
        Arrays.sort(m_viewToModel, new Comparator<Integer>() {
          public int compare(Integer a, Integer b)
          {
            int ret = compareValues(m_model.getValueAt(a, m_sortColumn), m_model.getValueAt(b, m_sortColumn));
            return m_ascending ? ret : -ret;
          }
        });
    }
    return m_viewToModel[viewRow];
  }


  @SuppressWarnings({ "unchecked", "rawtypes" })
  private static int compareValues(Object a, Object b)
  {
    if (a == null || b == null)
      return (a == null ? 0 : 1) - (b == null ? 0 : 1);
    if (a instanceof Comparable && a.getClass() == b.getClass())
      return ((Comparable)a).compareTo(b);
    return a.toString().compareTo(b.toString());
  }


  public int getRowCount() { return m_model.getRowCount(); }

  public int getColumnCount() { return m_model.getColumnCount(); }

  public String getColumnName(int column) { return m_model.getColumnName(column); }

  public Class<?> getColumnClass(int column) { return m_model.getColumnClass(column); }

  public Object getValueAt(int row, int column) { return m_model.getValueAt(modelIndex(row), column); }
}
