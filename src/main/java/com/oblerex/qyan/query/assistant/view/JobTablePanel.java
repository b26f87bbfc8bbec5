package com.oblerex.qyan.query.assistant.view;

import com.oblerex.qyan.query.assistant.model.HadoopCluster;
import com.oblerex.qyan.query.assistant.sshConnect.SshExec;
import com.oblerex.qyan.utils.TimestampConvertor;

import gr.galsatia.ui.table.AutoResizeTableColumns;
import gr.galsatia.ui.table.TableSorter;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.MatteBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Printing job list
 */
public class JobTablePanel extends JPanel {
    private JTable m_table;
    private AutoResizeTableColumns resizer = null;
    // Table elements
    private String[] COLUMN_NAMES = { "JobId", "State", "StartTime", "UserName", "Priority", "SchedulingInfo" };
    /**
     * Read-only model; every column reports the class of its value in row 0.
     */
    private DefaultTableModel m_tableModel = new DefaultTableModel(null, COLUMN_NAMES){
        public boolean isCellEditable(int row, int column) {
            return false;
        }

        public Class getColumnClass(int col) {
            // This needs at least one row; with an empty table getValueAt(0, col) fails.
            return getValueAt(0, col).getClass();
        }
    };

    /**
     * Sorting wraps the base model, so view row indexes can differ from model row indexes.
     */
    private TableSorter m_tableSorter = new TableSorter(m_tableModel);
    private HadoopCluster  cluster = null;

    /**
     * Create the panel.
     */
    public JobTablePanel(HadoopCluster cluster) {
        this.cluster = cluster;
        setLayout(new BorderLayout(0, 0));
        
        JScrollPane scrollPane = new JScrollPane();
        add(scrollPane, BorderLayout.CENTER);
        
        m_table = new JTable(m_tableModel);
        m_table.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
        scrollPane.setViewportView(m_table);
        
        init();
    }

    /**
     * Returns the job id in column 0 of the selected view row, or "" when no row is selected.
     */
    public String getSelectedJob(){
        String ret = "";
        int row_id = m_table.getSelectedRow();
        if(row_id >= 0) {
            // Reads through the table, so the value follows the sorted order shown to the user.
            ret = m_table.getValueAt(row_id, 0).toString();
        }
        return ret;
    }
    /**
     * Add table row
     * @param job_id
     * @param state
     * @param start_time
     * @param user_name
     * @param priority
     * @param scheduling_info
     */
    private void addRow(String job_id, String state, String start_time, String user_name, String priority, String scheduling_info) {
        m_tableModel.addRow(new Object[] { job_id, state, start_time, user_name, priority, scheduling_info });
    }

    /**
     * Table initiator
     */
    private void init() {
        m_table.getTableHeader().setReorderingAllowed(false);
        m_table.getTableHeader().setVisible(true);
        m_tableSorter.setTableHeader(m_table.getTableHeader());
        m_table.setModel(m_tableSorter);
        // The boolean array has one entry per column, all false.
        resizer = new AutoResizeTableColumns(m_table, m_tableModel, 32, true, true, new boolean[m_table.getColumnCount()]);

        // Load data from cluster
        update();
    }

    /**
     * Update table from remote hadoop cluster
     */
    public void update() {
        // Clear model old data; the removal event tells the sorter and the table, which drops the
        // selection of the removed rows.
        m_tableModel.setRowCount(0);
        m_table.revalidate();

        SshExec sex = new SshExec("/server/hadoop/bin/hadoop job -list", 
                cluster.getURL(), cluster.getAccount(), cluster.getPassword(), false);
        // Runs synchronously; the listing must finish before its output is parsed, and a failed one
        // leaves the table empty and is reported instead of read as no jobs.
        if (!sex.execute()) {
            String error = "Can not list the jobs of " + cluster.getURL() + "!";
            System.err.println(error);
            JOptionPane.showMessageDialog(null, error);
            return;
        }
        String output = sex.getOutput();
        // Each line after the two header lines is one job, with fields split on single whitespace
        // characters.
        String [] lines = output.split("\n");
        // skip the first two lines of the listing
        for(int j=2;j<lines.length;j++) {
            String [] items = lines[j].split("\\s");
            // The third field is a start time in epoch milliseconds, converted to a readable date;
            // a line with fewer than six fields, or a non-numeric third field, throws and stops
            // filling the table.
            addRow(items[0], items[1], 
                    TimestampConvertor.usingDateFormatter(Long.parseLong(items[2])), 
                    items[3], items[4], items[5]);
        }
    }
}
