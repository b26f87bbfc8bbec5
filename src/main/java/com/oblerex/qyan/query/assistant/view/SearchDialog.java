/*
 * Finds successive occurrences of plain text in a given text area and selects each match in turn.
 * The search position is kept between clicks of Find Next and reset to the start whenever a key is
 * released in the find field.
 */
package com.oblerex.qyan.query.assistant.view;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class SearchDialog extends JDialog {
    private JTextField textField;
    private JTextArea textArea;
    
    /**
     * currentPos is where the next search starts; pos holds the last match index, or -1.
     */
    private int currentPos = 0, pos = -1;
    
    /**
     * Create the dialog.
     * @param text_area 
     */
    public SearchDialog(JTextArea text_area) {
        setFont(new Font("Dialog", Font.PLAIN, 13));
        setBounds(100, 100, 440, 137);

        textArea = text_area;
        setTitle("Search ...");
        // With a null layout, every component is placed by the absolute bounds set below.
        getContentPane().setLayout(null);
        
        JLabel lblFind = new JLabel("Find:");
        lblFind.setBounds(25, 23, 46, 14);
        getContentPane().add(lblFind);
        
        textField = new JTextField();
        textField.setBounds(63, 20, 236, 20);
        getContentPane().add(textField);
        textField.setColumns(10);
        textField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                findTextFieldKeyReleased(evt);
            }
        });
        
        JButton btnSearch = new JButton("Find Next");
        btnSearch.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                findButtonActionPerformed(event);
            }
        });
        btnSearch.setBounds(309, 19, 89, 23);
        getContentPane().add(btnSearch);
        
        final JCheckBox chckbxRegularExpression = new JCheckBox("Regular Expression");
        chckbxRegularExpression.setEnabled(false);
        chckbxRegularExpression.setBounds(63, 53, 117, 23);
        getContentPane().add(chckbxRegularExpression);
        
        
    }
    
    private void findTextFieldKeyReleased(KeyEvent evt) {
        // Any key released in the field, even one that does not change the text, restarts the
        // search from the top.
        currentPos = 0;
    }
    
    private void findButtonActionPerformed(ActionEvent evt) {
        if(textField.getText().isEmpty()) return;
        
        String context = textArea.getText();
        
        // Stops silently if the text has become shorter than the saved position.
        if(currentPos > context.length()) return;
        
        String wordToFind = textField.getText();
        pos = context.indexOf(wordToFind, currentPos);
        if (pos != -1) {
            textArea.setSelectionStart(pos);
            textArea.setSelectionEnd(pos+wordToFind.length());
            textArea.requestFocusInWindow();
            // Advancing by one rather than by the match length finds overlapping matches: in
            // "aaa", "aa" matches at 0, then at 1, then reports not found.
            currentPos = pos+1;
        }else{
            // currentPos is not reset here, so later clicks keep reporting not found until a key
            // is released in the field.
            JOptionPane.showMessageDialog(this, "Can Not Find \"" + wordToFind + "\"");
        }
    }
}
