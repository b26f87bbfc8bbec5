/*
 * Context menu that offers cut, copy and paste for one text area through the system clipboard. The
 * constructor stores the area, and init builds the three items and wires them all to a single
 * listener. That listener tells the items apart by event source and reads or replaces the area's
 * selected text.
 */
package com.oblerex.qyan.query.assistant.view;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class ClipboardPopupMenu extends JPopupMenu {
    private JTextArea text_area = null;
    JMenuItem cutMenuItem = new JMenuItem("Cut");
    JMenuItem copyMenuItem = new JMenuItem("Copy");
    JMenuItem pasteMenuItem = new JMenuItem("Paste");
    public ClipboardPopupMenu(JTextArea textArea)
    {
        this.text_area = textArea;
        init();
    }
    class ClipboardPopupMenuActionListener implements ActionListener{
        Clipboard clipboard;
        ClipboardPopupMenuActionListener()
        {
            // The clipboard is looked up once, when init creates the listener, and the same one is
            // used for every later action.
            this.clipboard = getToolkit().getSystemClipboard();
        }
        public void actionPerformed(ActionEvent evt)
        {
            Object source=evt.getSource();
 
            if(source==cutMenuItem){
                String sel_txt = text_area.getSelectedText();
                // With no selection getSelectedText returns null, so cut does nothing and the
                // clipboard keeps its current contents.
                if(sel_txt == null) return;
                StringSelection data=new StringSelection(sel_txt);
                clipboard.setContents(data,data);
                // Cut is a copy followed by deleting the selection, so the text is on the
                // clipboard before it is removed from the area.
                text_area.replaceSelection("");
            }
            if(source==copyMenuItem){
                String sel_txt = text_area.getSelectedText();
                if(sel_txt == null) return;
                StringSelection data=new StringSelection(sel_txt);
                clipboard.setContents(data,data);
            }
            if(source==pasteMenuItem){
                Transferable clip_data=clipboard.getContents(this);
                try{
                    // The contents are read as a string; non-text contents throw, the exception is
                    // only printed, and the text area is left unchanged. With no selection,
                    // replaceSelection inserts the text at the caret.
                    String clip_string=(String)clip_data.getTransferData(DataFlavor.stringFlavor);
                    text_area.replaceSelection(clip_string);
                }catch(Exception ex){ex.printStackTrace();}
            }
        }
    }
    private void init()
    {
        ActionListener clipboardActionlistener = new ClipboardPopupMenuActionListener();
        cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
        cutMenuItem.addActionListener(clipboardActionlistener);
        copyMenuItem.addActionListener(clipboardActionlistener);
        copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
        pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
        pasteMenuItem.addActionListener(clipboardActionlistener);
        add(cutMenuItem);
        add(copyMenuItem);
        add(pasteMenuItem);
    }
}
