/*
 * Dialog for picking or typing the input path of an ad hoc query in an editable combo box.
 * Suggested paths live in a static sorted set that every instance shares. OK stores the chosen
 * text, adds a new non-empty path to that set and to the box, and hides the dialog; Cancel clears
 * the choice. Callers read the result with getInputFilePath after the dialog is hidden, where an
 * empty string means no path was chosen.
 */
package com.oblerex.qyan.query.assistant.view;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class QueryInputFileDlg extends JDialog {
    /**
     * A TreeSet keeps the paths in string order and drops duplicates, so the combo box lists them
     * sorted when it is filled.
     */
    static private Set<String> input_list = new TreeSet<String>();
    static
    {
        input_list.add("/analytical_profile/DMP_analytical_profile/Turn/current/part-*");
        input_list.add("/analytical_profile/DMP_analytical_profile/OMG/current/part-*");
        input_list.add("/analytical_profile/DMP_analytical_profile/Experian/current/part-*");
        input_list.add("/data/partition/100/parallel_impression_filtered_*");
        input_list.add("/test-data/etl_temp/2012_08_29/transform/imp/part*");
    }

    /**
     * Shows the dialog on its own and disposes of it when its window is closed.
     */
    public static void main(String[] args) {
        try{
            QueryInputFileDlg dialog = new QueryInputFileDlg();
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    private String input_path = "";
    /**
     * Create the dialog.
     */
    public QueryInputFileDlg() {
        final JComboBox comboBox = new JComboBox();
        setTitle("Input File for AdHoc Cheetah Query");
        setBounds(100, 100, 339, 107);
        getContentPane().setLayout(new BorderLayout(0, 0));
        
        comboBox.setEditable(true);
        getContentPane().add(comboBox, BorderLayout.CENTER);
        for(String cur_item : input_list) {
            comboBox.addItem(cur_item);
        }
        
        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        getContentPane().add(buttonPane, BorderLayout.SOUTH);
        
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                input_path = comboBox.getSelectedItem().toString();
                // A path not yet in the set is remembered, so dialogs built later in the same JVM
                // also offer it. In this box the new item is appended at the end rather than in
                // sorted order.
                if (input_path != null && !input_path.isEmpty() 
                        && !input_list.contains(input_path)) {
                    input_list.add(input_path);
                    comboBox.addItem(input_path);
                }
                setVisible(false);
            }
        });
        okButton.setActionCommand("OK");
        buttonPane.add(okButton);
        // Makes Enter in the dialog act as OK.
        getRootPane().setDefaultButton(okButton);
        
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                // Clearing the path lets callers tell a cancel from a chosen path.
                input_path = "";
                setVisible(false);
            }
        });
        cancelButton.setActionCommand("Cancel");
        buttonPane.add(cancelButton);
        
        JLabel lblNewLabel = new JLabel("Please enter or select:");
        getContentPane().add(lblNewLabel, BorderLayout.NORTH);
    }
    
    public String getInputFilePath() {
        return input_path;
    }
}
