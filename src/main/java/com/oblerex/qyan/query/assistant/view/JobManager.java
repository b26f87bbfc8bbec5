/*
 * Dialog that shows a cluster's Hadoop jobs in a JobTablePanel and lets the user refresh the list
 * or kill the selected job. A kill runs a hadoop job -kill command over SSH with the cluster's
 * URL, account and password, then reloads the table. The table lists its rows as soon as it is
 * built, so constructing this dialog already runs a remote listing.
 */
package com.oblerex.qyan.query.assistant.view;

import com.oblerex.qyan.query.assistant.model.HadoopCluster;
import com.oblerex.qyan.query.assistant.sshConnect.SshExec;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Job manager dialog for ad hoc Hadoop query jobs.
 */
public class JobManager extends JDialog {

    private final JPanel contentPanel = new JPanel();

    /**
     * Create the dialog.
     */
    public JobManager(final HadoopCluster cluster) {
        setTitle("Job Manager - " + cluster.getName());
        final JobTablePanel job_table_panel = new JobTablePanel(cluster);
        setBounds(100, 100, 802, 334);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setLayout(new FlowLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        {
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
            getContentPane().add(buttonPane, BorderLayout.SOUTH);
            final JButton btnKillSelection = new JButton("Kill Selection");
            btnKillSelection.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {
                    String sel_job = job_table_panel.getSelectedJob();
                    // JobTablePanel returns an empty string when no row is selected, so an empty
                    // id means there is nothing to kill.
                    if(sel_job.isEmpty()){
                        System.err.println("Plesae select a job to kill!");
                        JOptionPane.showMessageDialog(null, "Plesae select a job to kill!" );
                        return;
                    }
                    int n = JOptionPane.showConfirmDialog(
                            null, "Do you want to kill Job "+sel_job+"?", "Confirm",
                            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                    // No or closing the confirm dialog cancels the kill.
                    if(n!=JOptionPane.YES_OPTION)
                        return;
                    // kill the selected job
                    SshExec sex = new SshExec(
                            "/server/hadoop/bin/hadoop job -kill "+sel_job, cluster.getURL(), 
                            cluster.getAccount(), cluster.getPassword());
                    // The table's update is called only after execute returns, so the reload comes
                    // after the kill command.
                    sex.execute();
                    // update panel
                    job_table_panel.update();
                }
            });
            JButton btnRefresh = new JButton("Refresh");
            btnRefresh.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Refresh table
                    job_table_panel.update();
                }
            });
            // Buttons appear left to right as Refresh, Kill Selection and Cancel, aligned to the
            // right by the FlowLayout.
            buttonPane.add(btnRefresh);
            buttonPane.add(btnKillSelection);
            {
                JButton cancelButton = new JButton("Cancel");
                cancelButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent arg0) {
                        // Close the window
                        setVisible(false);
                    }
                });
                cancelButton.setActionCommand("Cancel");
                buttonPane.add(cancelButton);
            }
        }
        // With no constraint, the table panel goes to the BorderLayout center and takes the place
        // of the empty contentPanel added there earlier.
        getContentPane().add(job_table_panel);
    }

}
