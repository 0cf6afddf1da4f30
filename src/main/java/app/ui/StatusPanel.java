package app.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Status line: shows one line of text.
 */
public class StatusPanel extends JPanel {
    private final JLabel label = new JLabel(" ");

    /** An empty status line. */
    public StatusPanel() {
        super(new BorderLayout());
        setBorder(BorderFactory.createLoweredBevelBorder());
        label.setName("~");
        add(label, BorderLayout.CENTER);
    }

    /** Shows the text in place of the previous one. */
    public void setStatus(String text) {
        label.setText(text);
    }
}
