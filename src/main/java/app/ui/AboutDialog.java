/*
 * Shows a modal, read-only summary of a database: a description, row count, internal format
 * version and three code page entries, laid out in a two-column GridBagLayout. Both constructors
 * build every component through initComponents and size the window through setDialogSize. The full
 * constructor then overwrites the default texts with the caller's data and registers the dialog
 * with Messages, while the one-argument constructor keeps the defaults. The dialog does not show
 * itself, so the caller makes it visible. Because it is modal, that call blocks until OK or the
 * window close box runs onClose, which hides and disposes it.
 */
package app.ui;

import cz.ralronex.peki.Peki;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Implements Labeled; the fixed string from getLabel also forms the fallback description key in
 * the full constructor.
 */
public class AboutDialog extends javax.swing.JDialog implements Labeled {
    /**
     * One bold font instance shared by the three right-aligned field labels, so changing it
     * restyles all of them together.
     */
    private final Font labelFont = new Font("Lucida Sans", Font.BOLD, 12);

    private JButton okButton;
    private JLabel formatVersionLabel;
    private JLabel codePageLabel;
    private JLabel rowCountLabel;
    private JPanel buttonPanel;
    private JScrollPane scrollPane;
    private JSeparator separator;
    private JLabel licenceLabel;

    /**
     * The three code page fields sit in rows 7, 8 and 9 of column 1 and are filled from codePages
     * indexes 0 to 2; only the first and third also show a locale.
     */
    private JTextField codePageField;
    private JTextField secondCodePageField;
    private JTextField thirdCodePageField;
    private JTextArea descriptionArea;
    private JTextField rowCountField;
    private JTextField formatVersionField;

    /**
     * Precondition: codePages needs at least three non-null elements and userLocales at least
     * three elements, since index 2 of each is read, and messages must be non-null because both
     * the fallback lookup and register use it; rows is shown as decimal text, so 1234 becomes
     * "1234".
     */
    public AboutDialog(Frame parent, String description, String formatVersion, CodePage[] codePages, Locale[] userLocales,
            int rows, Messages messages) {

        // Modal with parent as owner; initComponents must run before any setText below, because
        // the fields are created there and are null until then.
        super(parent, true);
        initComponents();

        setDialogSize();
        // A blank description is replaced by a localized message whose key is built from getLabel:
        // "." + "AboutDB" + ".undefined" gives ".AboutDB.undefined".
        descriptionArea.setText(
                AppUtils.isNotBlank(description, true)
                        ? description
                        : messages.getMessage("." + this.getLabel() + ".undefined"));

        // Moves the caret to position 0 with an empty selection, so the scroll pane starts at the
        // top of a long description.
        descriptionArea.select(0, 0);
        formatVersionField.setText(formatVersion);
        rowCountField.setText(rows + "");
        // Example: a code page named "Cp1250" with the locale cs_CZ is shown as "Cp1250 (cs_CZ)",
        // while the second field shows the name alone.
        codePageField.setText(codePages[0].name + " (" + userLocales[0] + ")");
        secondCodePageField.setText(codePages[1].name);
        thirdCodePageField.setText(codePages[2].name + " (" + userLocales[2] + ")");

        // Done last, so the dialog is registered only once every field is filled; if an earlier
        // step throws, registration never happens.
        messages.register(this);
    }

    /**
     * Builds the same layout but keeps the defaults set in initComponents ("Undefined.", "0",
     * "0.80", "Cp1250") and does not register with Messages.
     */
    public AboutDialog(Frame parent) {
        super(parent, true);

        initComponents();
        setDialogSize();
    }

    private void setDialogSize() {
        // Fixed 450 by 350 size; where the window is placed is left to AppUtils.placeWindowSize.
        AppUtils.placeWindowSize(this, 450, 350);
    }

    /**
     * OK and the window close box share onClose, so both paths hide and dispose the dialog the
     * same way; the event argument is not used.
     */
    private void onOkAction(ActionEvent evt) {
        onClose(null);
    }

    private void onClose(WindowEvent evt) {
        // Hiding first ends the modal wait of whoever showed the dialog; dispose then releases the
        // native window resources.
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Fixed key naming this dialog; the full constructor builds the fallback description key from
     * it, so changing it changes which message is looked up.
     */
    public String getLabel() {
        return "AboutDB";
    }

    /**
     * Grid rows used: 0 licence label, 1 description, 2 separator, 5 row count, 6 format version,
     * 7 to 9 code pages, 11 button panel; GridBagLayout gives the empty rows 3, 4 and 10 no
     * height, so the gaps come only from insets.
     */
    private void initComponents() {
        buttonPanel = new JPanel();
        okButton = new JButton();
        formatVersionLabel = new JLabel();
        codePageLabel = new JLabel();
        rowCountLabel = new JLabel();
        formatVersionField = new JTextField();
        rowCountField = new JTextField();
        separator = new JSeparator();
        scrollPane = new JScrollPane();
        descriptionArea = new JTextArea();
        licenceLabel = new JLabel();
        codePageField = new JTextField();
        secondCodePageField = new JTextField();
        thirdCodePageField = new JTextField();
        getContentPane().setLayout(new GridBagLayout());

        setTitle("About database");

        // The close box calls onClose; the JDialog default close operation still runs afterwards,
        // but by then the dialog is already hidden and disposed.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                onClose(evt);
            }
        });

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onOkAction(evt);
            }
        });

        buttonPanel.add(okButton);

        GridBagConstraints gridBagConstraints;
        // A fresh constraints object for each component keeps settings such as gridwidth, anchor
        // or ipadx from carrying over to the next component.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 11 with REMAINDER spans the full width below all content rows.
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        // The 15 px top inset separates the OK button from the last code page row.
        gridBagConstraints.insets = new Insets(15, 10, 10, 10);
        getContentPane().add(buttonPanel, gridBagConstraints);

        formatVersionLabel.setFont(labelFont);
        // Dark blue (0, 0, 153) is used for all three field labels and for the licence heading.
        formatVersionLabel.setForeground(new Color(0, 0, 153));
        formatVersionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        formatVersionLabel.setText("Internal format version:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Column 0 labels carry weight 1.0 while the column 1 fields carry 2.0, so extra width
        // goes mostly to the value column.
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 10, 0, 5);
        getContentPane().add(formatVersionLabel, gridBagConstraints);

        codePageLabel.setFont(labelFont);
        codePageLabel.setForeground(new Color(0, 0, 153));
        codePageLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        codePageLabel.setText("Internal code page:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 10, 0, 5);
        getContentPane().add(codePageLabel, gridBagConstraints);

        rowCountLabel.setFont(labelFont);
        rowCountLabel.setForeground(new Color(0, 0, 153));
        rowCountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        rowCountLabel.setText("Row count:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 10, 0, 5);
        getContentPane().add(rowCountLabel, gridBagConstraints);

        // Value fields are read-only, borderless and transparent so they look like plain text yet
        // still allow selecting and copying.
        formatVersionField.setEditable(false);
        formatVersionField.setText("0.80");
        formatVersionField.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        // Minimum and preferred sizes are both 50 by 21 so the row height stays fixed; ipadx adds
        // 10 px to the width.
        formatVersionField.setMinimumSize(new Dimension(50, 21));
        formatVersionField.setPreferredSize(new Dimension(50, 21));
        formatVersionField.setOpaque(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 2.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        getContentPane().add(formatVersionField, gridBagConstraints);

        rowCountField.setEditable(false);
        rowCountField.setText("0");
        rowCountField.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        rowCountField.setMinimumSize(new Dimension(50, 21));
        rowCountField.setPreferredSize(new Dimension(50, 21));
        rowCountField.setOpaque(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 2.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        getContentPane().add(rowCountField, gridBagConstraints);

        // A 2 px minimum height keeps the separator from collapsing when the dialog is squeezed.
        separator.setMinimumSize(new Dimension(0, 2));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        getContentPane().add(separator, gridBagConstraints);

        scrollPane.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));

        descriptionArea.setEditable(false);
        descriptionArea.setFont(new Font("Dialog", Font.PLAIN, 12));
        // Wraps at word boundaries; together with fill BOTH and weighty 1.0 on row 1, the only row
        // with vertical weight, any extra window height goes entirely to the description.
        descriptionArea.setLineWrap(true);
        descriptionArea.setText("Undefined.");
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setOpaque(false);
        scrollPane.setViewportView(descriptionArea);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 10, 0, 10);
        getContentPane().add(scrollPane, gridBagConstraints);

        licenceLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        licenceLabel.setForeground(new Color(0, 0, 153));
        // The icon is loaded relative to the Peki class and drawn to the right of the text because
        // of the LEFT text position.
        licenceLabel.setIcon(AppUtils.loadIcon("data.gif", Peki.class));
        licenceLabel.setText("Licence");
        licenceLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 20, 0, 0);
        getContentPane().add(licenceLabel, gridBagConstraints);

        codePageField.setEditable(false);
        codePageField.setText("Cp1250");
        codePageField.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        // The code page fields are 15 px high, lower than the 21 px rows above; anchor SOUTHWEST
        // in row 7 and NORTHWEST in rows 8 and 9 stack the three values tightly, with the label
        // beside the first one.
        codePageField.setMinimumSize(new Dimension(4, 15));
        codePageField.setPreferredSize(new Dimension(4, 15));
        codePageField.setOpaque(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.weightx = 2.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        getContentPane().add(codePageField, gridBagConstraints);

        secondCodePageField.setEditable(false);
        secondCodePageField.setText("Cp1250");
        secondCodePageField.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        secondCodePageField.setMinimumSize(new Dimension(4, 15));
        secondCodePageField.setPreferredSize(new Dimension(4, 15));
        secondCodePageField.setOpaque(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 2.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        getContentPane().add(secondCodePageField, gridBagConstraints);

        thirdCodePageField.setEditable(false);
        thirdCodePageField.setText("Cp1250");
        thirdCodePageField.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        thirdCodePageField.setMinimumSize(new Dimension(4, 15));
        thirdCodePageField.setPreferredSize(new Dimension(4, 15));
        thirdCodePageField.setOpaque(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 2.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        getContentPane().add(thirdCodePageField, gridBagConstraints);
    }
}
