/*
 * Shows a history of run queries in a sortable, read-only table and saves it to, and restores it
 * from, a local file of serialized objects. A right-click menu copies a cell, deletes rows, or
 * fetches a row's result file from its cluster over SSH. The constructor builds the table; init
 * then wraps the model in a TableSorter and installs the menu, and the saved rows are loaded last.
 * Each row holds eight values in COLUMN_NAMES order. The Cluster column holds a HadoopCluster
 * whose URL, account and password drive the remote actions, and the Result File column holds the
 * remote path.
 */
package com.oblerex.qyan.query.assistant.view;

import com.oblerex.qyan.query.assistant.model.HadoopCluster;
import com.oblerex.qyan.query.assistant.sshConnect.SshExec;
import com.oblerex.qyan.query.assistant.sshConnect.SshFstp;

import gr.galsatia.ui.table.AutoResizeTableColumns;
import gr.galsatia.ui.table.TableSorter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.MatteBorder;
import javax.swing.table.DefaultTableModel;

public class QueryTablePanel extends JPanel {
    
    /** the main JTable**/
    private JTable m_table;
    private AutoResizeTableColumns resizer = null;
    
    /**
     * Column headers; their order fixes the cell order in addRow and in the saved file, and the
     * fixed indexes used elsewhere (3 for Cluster, 4 for Query).
     */
    private static final String[] COLUMN_NAMES = {
        "Time", "Type", "Market", "Cluster", "Query", "Result File", "Record #", "Cost (ms)"};
    
    /**
     * Relative to the working directory; read once in the constructor and written by
     * writeTable2File().
     */
    private static final String TABLE_DATA_FILE = "./data/table.ca";
    
    /**
     * Remote actions on a result file; the popup menu offers all but SPECIAL_DOWNLOAD, which the
     * static method handles by first asking for a path.
     */
    public static enum ACTIONS_MODE {
        VIEW, DOWNLOAD, SPECIAL_DOWNLOAD, PARTIAL_VIEW, ZIP_DOWNLOAD
    }
    
    /** RMB pop-up menu **/
    private JPopupMenu popup_menu = new JPopupMenu();
    
    /** table model **/
    private DefaultTableModel m_tableModel = new DefaultTableModel(null, COLUMN_NAMES) {
        // Cells are never edited in place; rows change only through addRow, the file load and the
        // Del menu item.
        public boolean isCellEditable(int row, int column) { return false; }
        
        // The class comes from the value in the first row, e.g. Integer for Record # and Long for
        // Cost (ms).
        public Class getColumnClass(int col) {
            return getValueAt(0, col).getClass();
        }
    };
    
    /** table sorter **/
    private TableSorter m_tableSorter = new TableSorter(m_tableModel);
    
    /**
     * Create the panel.
     */
    public QueryTablePanel() {
        setLayout(new BorderLayout(0, 0));
        
        JScrollPane scrollPane = new JScrollPane();
        add(scrollPane, BorderLayout.CENTER);
        
        // Overrides tooltips to show the full text of the cell under the mouse.
        m_table = new JTable(m_tableModel) {
            
            //Implement table cell tool tips
            public String getToolTipText(MouseEvent e) {
                String tip = null;
                Point p = e.getPoint();
                int rowIndex = rowAtPoint(p);
                int colIndex = columnAtPoint(p);
                // Model index, so the Query check matches column 4 whatever the view order; init
                // turns header reordering off in any case.
                int realColumnIndex = convertColumnIndexToModel(colIndex);

                tip = getModel().getValueAt(rowIndex, colIndex).toString();
                
                //Query column: show line breaks as HTML
                if(realColumnIndex == 4){
                    // Tooltips render HTML, so newlines in a multi-line query become <br/> tags,
                    // e.g. "select a\nfrom t" shows on two lines.
                    tip = "<html>" + tip.replaceAll("\n", "<br/>") + "</html>";
                }
                return tip;
            }
        };
        m_table.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
        // Allows a single cell to be selected, which the Copy item and the result-file actions
        // rely on to know both the row and the column.
        m_table.setCellSelectionEnabled(true);
        scrollPane.setViewportView(m_table);
        
        // init must run before the file is read so that the sorter and menu are in place; loaded
        // rows go into m_tableModel, which the sorter wraps.
        init();
        
        readTableFromFile(TABLE_DATA_FILE);
    }
    
    /**
     * Appends a row in COLUMN_NAMES order. cluster is stored as given, so the remote actions can
     * later cast it to HadoopCluster; the int and long are boxed into Integer and Long.
     */
    public void addRow(final String time, final String type, final String market, Object cluster, String query_txt, final String output_file, final int recordNum, final long timeCost) {
        m_tableModel.addRow( new Object[] {time, type, market, cluster, query_txt, output_file, recordNum, timeCost} );
    }
    
    /**
     * Builds the right-click menu; each item reads the table's current selection when it is
     * chosen.
     */
    private void init_pop_menu(JPopupMenu popupMenu) {
        JMenuItem copyMenuItem = new JMenuItem("Copy");
        copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
        copyMenuItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event) {
                // copy selected string to clipboard
                int col_id = m_table.getSelectedColumn();
                int row_id = m_table.getSelectedRow();
                // With no cell selected there is nothing to copy.
                if (col_id < 0) return;
                // Row and column come from the table's own model, which after init is the sorter,
                // so the value matches what is shown.
                String sel_txt = String.valueOf(m_table.getModel().getValueAt(row_id, col_id));

                StringSelection clipString = new StringSelection(sel_txt);
                // The same selection object is passed as both the contents and the clipboard
                // owner.
                getToolkit().getSystemClipboard().setContents(clipString, clipString);
            }
        });
        popupMenu.add(copyMenuItem);
        
        JMenuItem deleteRowMenuItem = new JMenuItem("Del");
        deleteRowMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                int[] row_ids = m_table.getSelectedRows();
                // Any answer other than Yes cancels the delete, including closing the dialog.
                if( JOptionPane.showConfirmDialog(null,
                        "Delete the selected rows?",
                        "Confirm",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) return;
                
                // The selected view rows are turned into model rows, then removed from the highest
                // index down so that each removal does not shift the indexes still to be removed.
                for(int i = 0; i < row_ids.length; ++i)
                    row_ids[i] = m_tableSorter.modelIndex(row_ids[i]);
                Arrays.sort(row_ids);
                for(int i = row_ids.length-1; i>=0; --i)
                    m_tableModel.removeRow(row_ids[i]);
            }
            
        });
        popupMenu.add(deleteRowMenuItem);
        
        JMenuItem downloadResultFileMenuItem = new JMenuItem("Download");
        downloadResultFileMenuItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event) {
                downloadOrViewResultFile(ACTIONS_MODE.DOWNLOAD);
            }
        });
        popupMenu.add(downloadResultFileMenuItem);
        
        JMenuItem viewResultMenuItem = new JMenuItem("View in Console");
        viewResultMenuItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event) {
                downloadOrViewResultFile(ACTIONS_MODE.VIEW);
            }
        });
        popupMenu.add(viewResultMenuItem);
        
        JMenuItem view100ResultMenuItem = new JMenuItem("First 100 lines");
        view100ResultMenuItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event) {
                downloadOrViewResultFile(ACTIONS_MODE.PARTIAL_VIEW);
            }
        });
        popupMenu.add(view100ResultMenuItem);
        
        JMenuItem zipDownloadResultFileMenuItem = new JMenuItem("Download Zip File");
        zipDownloadResultFileMenuItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event) {
                downloadOrViewResultFile(ACTIONS_MODE.ZIP_DOWNLOAD);
            }
        });
        popupMenu.add(zipDownloadResultFileMenuItem);
    }

    /**
     * Places the sorter between the table and m_tableModel; it is called once, from the
     * constructor.
     */
    private void init() {
        // With reordering off, view column indexes equal model indexes, which the lookup of
        // COLUMN_NAMES[col_id] depends on.
        m_table.getTableHeader().setReorderingAllowed(false);
        m_table.getTableHeader().setVisible(true);
        // Header clicks then sort through the sorter.
        m_tableSorter.setTableHeader(m_table.getTableHeader());
        
        // From here on, m_table.getModel() returns the sorter rather than m_tableModel.
        m_table.setModel(m_tableSorter);
        
        // One flag per column, all false, sized from the table's column count at this point.
        resizer = new AutoResizeTableColumns(m_table, m_tableModel, 32, true, true, new boolean[m_table.getColumnCount()]);

        // initialize RMB pop-up menu before it's used
        init_pop_menu(popup_menu);

        // The popup trigger arrives on press on some platforms and on release on others, so both
        // events are checked.
        m_table.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }
            public void mouseReleased(MouseEvent e) {

                showPopup(e);
            }

            private void showPopup(MouseEvent e) {
                if (e.isPopupTrigger()) {

                    popup_menu.show(e.getComponent(),
                            e.getX(),
                            e.getY());
                }
            }
        });
    }
    
    public JTable getTable() { return m_table; }
    
    /**
     * Saves to the default file; when to save is left to the caller.
     */
    public void writeTable2File() { writeTable2File(TABLE_DATA_FILE); }
    
    /**
     * Writes the row count as an Integer, then every cell, row by row in column order;
     * readTableFromFile reads the same layout back. Errors are printed and not passed on.
     */
    public void writeTable2File(String fileName)
    {
        // The streams are closed on every path, also when writing a cell fails.
        try (FileOutputStream file_out = new FileOutputStream(fileName);
            ObjectOutputStream out = new ObjectOutputStream(file_out)) {
            // The column count comes from COLUMN_NAMES, so writer and reader agree on eight values
            // per row; e.g. 3 rows write 1 + 24 objects.
            int rows = m_tableModel.getRowCount(), cols = COLUMN_NAMES.length;
            out.writeObject(rows); // # of rows
            for(int i=0; i<rows; ++i)
            {
                for(int j=0; j<cols; ++j)
                    out.writeObject( m_tableModel.getValueAt(i, j) );
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Appends rows from a file written by writeTable2File. A missing file only prints a stack
     * trace and leaves the table empty, as on a first start.
     */
    private void readTableFromFile(String fileName)
    {
        // The streams are closed on every path, also when the file is corrupt or truncated.
        try (FileInputStream file_in = new FileInputStream(fileName);
            ObjectInputStream in = new ObjectInputStream(file_in)) {
            // The first object is the boxed row count that writeTable2File wrote.
            int row_count = (Integer)in.readObject();
            int col_count = COLUMN_NAMES.length;
            
            for(int i=0; i<row_count; ++i)
            {
                Object[] row_records = new Object[col_count];
                for(int j=0; j<col_count; ++j)
                    row_records[j] = in.readObject();
                
                m_tableModel.addRow(row_records);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Acts on the single selected cell, which must be in the Result File column; the cluster is
     * taken from column 3 of the same row.
     */
    private void downloadOrViewResultFile(ACTIONS_MODE mode)
    {
        String resultFile = "";
        int col_id = m_table.getSelectedColumn();
        if( col_id < 0 || !COLUMN_NAMES[col_id].equals("Result File") ) {
            JOptionPane.showMessageDialog(null, "Please choose the result file to download!");
            return;
        }
        int row_id = m_table.getSelectedRow();
        resultFile = (String)m_table.getModel().getValueAt(row_id, col_id);
        
        // Column 3 holds the HadoopCluster that addRow stored; its URL, account and password are
        // passed on.
        HadoopCluster cluster_link = (HadoopCluster)m_table.getModel().getValueAt(row_id, 3);
        
        downloadOrViewResultFile(mode, resultFile, cluster_link.getURL(), cluster_link.getAccount(), cluster_link.getPassword());
        
    }
    
    /**
     * Builds an SshExec or SshFstp for the mode and calls start() on it; output goes to System.out
     * and to that object. A null or empty path does nothing.
     */
    public static void downloadOrViewResultFile(ACTIONS_MODE mode, String resultFile, String clusterLink, String account, String pass)
    {
        
        if (resultFile == null || resultFile.isEmpty())
            return;
        
        switch(mode)
        {
            case VIEW:
            {
                System.out.println("Reading file " + resultFile + " from " + clusterLink); 
                
                // The path is single-quoted so that spaces or shell characters in it reach cat as
                // one argument.
                SshExec se = new SshExec("cat " + shellQuote(resultFile), clusterLink, account, pass);
                se.start();
                break;
            }
            case DOWNLOAD:
            {
                System.out.println("Downloading file " + resultFile + " from " + clusterLink); 
                
                SshFstp sf = new SshFstp(resultFile, clusterLink, account, pass);
                sf.start();
                break;
            }
            case SPECIAL_DOWNLOAD:
            {
                // The dialog is prefilled with resultFile; Cancel returns null, and both that and
                // an empty entry stop without downloading.
                String file_str = JOptionPane.showInputDialog("Please enter the file to download:", resultFile);
                if(file_str == null || file_str.isEmpty()) break;
                resultFile = file_str;
                
                System.out.println("Downloading file " + resultFile + " from " + clusterLink); 
                SshFstp sf = new SshFstp(resultFile, clusterLink, account, pass);
                sf.start();
                
                break;
            }
            case PARTIAL_VIEW:
            {
                System.out.println("Reading the first 100 lines file " + resultFile + " from " + clusterLink); 
                
                // Runs three commands on one shell line: the first 100 lines, a label, then the
                // line count. The \# escape keeps the shell from treating # as the start of a
                // comment.
                SshExec se = new SshExec("head -100 " + shellQuote(resultFile) +
                        "; echo \\# of lines in File ; wc -l " + shellQuote(resultFile), clusterLink, account, pass);
                se.start();
                break;
            }
            case ZIP_DOWNLOAD:
            {
                System.out.println("Downloading file " + resultFile + " from " + clusterLink); 
                // Swaps the extension for .zip, e.g. /out/res.csv becomes /out/res.zip; the name
                // is expected to contain a dot.
                String zip_result_file_path = resultFile.substring(0, resultFile.lastIndexOf('.')) + ".zip";
                SshFstp zsf = new SshFstp(zip_result_file_path, clusterLink, account, pass);
                zsf.start();
                break;
            }
        }
        
    }
    
    /**
     * Wraps arg in single quotes and turns each embedded quote into the sequence '\'' (close,
     * escaped quote, reopen); e.g. it's becomes 'it'\''s'.
     */
    private static String shellQuote(String arg) {
        return "'" + arg.replace("'", "'\\''") + "'";
    }
}
