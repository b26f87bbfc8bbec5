/*
 * Draws each line's number right-aligned in a strip beside a JTextArea, sized to fit the widest
 * number. Edits to the area's document and resizes of the area both call changed, which queues a
 * revalidate and repaint on the event thread. Painting maps each line's start offset to its
 * position in the area's view and draws only the lines that meet the clip, so numbers stay level
 * with their lines when wrapping makes lines taller.
 */
package com.oblerex.qyan.query.assistant.view;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

/**
 * Row header for a text area: the number of each line beside it, kept current as the text
 * changes.
 */
public class TextLineNumber extends JComponent {
    private static final int MARGIN = 5;
    private JTextArea text_area = null;

    public TextLineNumber(JTextArea textArea) {
        this.text_area = textArea;
        setFont(textArea.getFont());
        textArea.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { changed(); }
            public void removeUpdate(DocumentEvent e) { changed(); }
            public void changedUpdate(DocumentEvent e) { changed(); }
        });
        // Wrapping or resizing changes the lines' heights without changing the text.
        textArea.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) { changed(); }
        });
    }

    /**
     * The text area's view is updated after the document event, so the repaint waits for it.
     */
    private void changed() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Revalidate is needed as well as repaint, because the preferred width grows with
                // the digit count, as when 99 lines become 100.
                revalidate();
                repaint();
            }
        });
    }

    public Dimension getPreferredSize() {
        // Two digits are always reserved, so the width stays the same from 1 to 99 lines; e.g. 150
        // lines give 3 digits, so the width is three '0' widths plus 10 pixels.
        int digits = String.valueOf(text_area.getLineCount()).length();
        int width = getFontMetrics(getFont()).charWidth('0') * Math.max(digits, 2) + 2 * MARGIN;
        // Taking the area's own height lets the strip scroll in step with the text beside it.
        return new Dimension(width, text_area.getPreferredSize().height);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        FontMetrics fm = g.getFontMetrics(getFont());
        Rectangle clip = g.getClipBounds();
        g.setColor(getForeground());
        try {
            for (int line = 0; line < text_area.getLineCount(); ++line) {
                Rectangle2D r = text_area.modelToView2D(text_area.getLineStartOffset(line));
                // Lines are in top-to-bottom order, so the first line below the clip ends the
                // loop; a null rectangle means the area has no layout yet.
                if (r == null || r.getY() > clip.y + clip.height) break;
                if (r.getY() + r.getHeight() < clip.y) continue;
                String number = String.valueOf(line + 1);
                // Right-aligns the number: its width is taken from the strip's width less the
                // margin.
                int x = getWidth() - MARGIN - fm.stringWidth(number);
                // The baseline sits one font ascent below the top of the text line.
                g.drawString(number, x, (int) r.getY() + fm.getAscent());
            }
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }
}
