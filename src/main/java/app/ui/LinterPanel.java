/*
 * Shows a Swing detail form whose text fields and check boxes are registered under DataRecord
 * property names with a TablePopupMenu binder. Ten "..." buttons are paired with one text field
 * each through getFieldForButton, and fill it from a file chooser, a charset dialog or a locale
 * dialog. Paths are kept relative to dataSourceDir. Language codes for columns 1 and 3 are turned
 * into readable names in disabled fields whenever refreshLabels runs. The "Source without
 * pronunciation" check box, changed by a click or through the binder callback, decides whether the
 * pronunciation panel is shown.
 */
package app.ui;

import cz.ralronex.peki.Peki;
import cz.ralronex.peki.createDB2.CreateDBm;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Detail form for the properties of a DataRecord: source file, description, charsets, authors,
 * licenses, separators, per-column languages and pronunciation options. Call order: setReporter
 * first, then setModel; setLocale, getField and setEnabled rely on what those two assign.
 */
public class LinterPanel extends JPanel implements Labeled {

	/**
	 * Default standardized fields size.
	 */
	private Dimension fieldSize = new Dimension(40, 20);

	/**
	 * Session informace.
	 */
	private AppSession reporter;
	/**
	 * Record being edited, handed to each new binder that createBindings builds.
	 */
	private DataRecord model;
	/**
	 * Binder mezi vlastnostmi modelu a komponentami.
	 */
	private TablePopupMenu binder;
	/**
	 * Datový adresář.
	 */
	public File dataSourceDir;
	/**
	 * Read from CreateDBm in setReporter; keeps its earlier value, null at first, when
	 * dataDirectory throws before this assignment.
	 */
	public File databaseDir;
	/**
	 * Správce jmen jazyka.
	 */
	public LanguageNames languageManager;

	/**
	 * Browse buttons: getFieldForButton pairs each with one text field, and setEnabled switches
	 * all ten together with the bound widgets.
	 */
	private JButton browseCharsetButton;
	private JButton browseColumn1CharsetButton;
	private JButton browseColumn2CharsetButton;
	private JButton browseColumn3CharsetButton;
	private JButton browsePronunciationCharsetButton;
	private JButton browseCssButton;
	private JButton browseColumn1LangButton;
	private JButton browseColumn3LangButton;
	/**
	 * The three check boxes are bound to properties in createBindings;
	 * withoutPronunciationCheckBox also drives toggleOptions.
	 */
	private JCheckBox convertCheckBox;
	private JCheckBox useNoEmptyCheckBox;
	private JCheckBox withoutPronunciationCheckBox;
	private JButton browseSourceButton;
	private JButton browsePronunciationButton;
	private JLabel pronunciationFileLabel;
	private JLabel charsetInternalLabel;
	private JLabel pronunciationAuthorLabel;
	private JLabel pronunciationLicenseLabel;
	private JLabel pronunciationSeparatorLabel;
	private JLabel datasourceSeparatorLabel;
	private JLabel datasourceLicenseLabel;
	private JLabel datasourceAuthorLabel;
	private JLabel descriptionLabel;
	private JLabel column3Label;
	private JLabel column2Label;
	private JLabel headerLabel;
	private JLabel languageLabel;
	private JPanel datasourcePanel;
	private JPanel optionsPanel;
	private JSeparator pronunciationSeparator;
	private JLabel datasourceCharsetLabel;
	private JLabel pronunciationCharsetLabel;
	private JLabel cssLabel;
	private JLabel column1Label;
	private JLabel sourceFileLabel;
	private JPanel columnPropertiesPanel;
	private JPanel pronunciationPanel;
	private JTextField datasourceAuthorField;
	private JTextField pronunciationAuthorField;
	private JTextField datasourceCharsetField;
	private JTextField column1CharsetField;
	private JTextField column2CharsetField;
	private JTextField column3CharsetField;
	private JTextField pronunciationCharsetField;
	private JTextField cssField;
	private JTextField descriptionField;
	/**
	 * Disabled display fields: the two language-name fields and pronunciationLabelField are
	 * written only by refreshLabels and are never bound.
	 */
	private JTextField column1LanguageNameField;
	private JTextField pronunciationLabelField;
	private JTextField column3LanguageNameField;
	/**
	 * Hold locale codes for columns 1 and 3; createBindings binds them and refreshLabels parses
	 * them into names.
	 */
	private JTextField column1LanguageField;
	private JTextField column3LanguageField;
	private JTextField datasourceLicenseField;
	private JTextField pronunciationLicenseField;
	private JTextField pronunciationFileField;
	private JTextField datasourceSeparatorField;
	private JTextField pronunciationSeparatorField;
	private JTextField sourceFileField;

	/**
	 * Creates new form LinterPanel
	 */
	public LinterPanel() {
		// Builds and lays out every child component; languageManager, binder and the directories
		// stay null until setReporter and setModel run.
		initComponents();
		column1LanguageNameField.setMinimumSize(new Dimension(40, 20));
	}

	/**
	 * Fixed text for the Labeled interface; it follows neither the locale nor the model.
	 */
	public String getLabel() {
		return "Panel";
	}

	/**
	 * Nasastaví chybový výstup.
	 *
	 * @param reporter
	 */
	public void setReporter(AppSession reporter) {
		// Used for logging, by the file, charset and locale dialogs, by the binder, and for the
		// locale of the pronunciation label.
		this.reporter = reporter;
		// Replaced on every call and loaded from the properties/lang base with this reporter;
		// browseLocale passes it to the locale dialog and refreshLabels uses it to name locales.
		languageManager = new LanguageNames("properties/lang", reporter);

		try {
			// If dataDirectory throws, dataSourceDir falls back to the current directory and
			// databaseDir stays unassigned. If only databaseDirectory throws, dataSourceDir is
			// still reset to ".", dropping the value just read.
			dataSourceDir = CreateDBm.dataDirectory();
			databaseDir = CreateDBm.databaseDirectory();
			// Printed to standard error only when both directory calls returned.
			System.err.println("dataSourceDir: "+dataSourceDir.getAbsolutePath());
		} catch (Throwable t) {
			// Throwable is caught, so errors as well as exceptions end up here; the dialog has no
			// parent component and shows the throwable's message.
			dataSourceDir = new File(".");
			// Logged with a null message before the modal dialog, so the entry is written even
			// while the dialog blocks this call.
			reporter.log(null, t);
			JOptionPane.showMessageDialog(null, t.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void setModel(DataRecord model) {
		// Each call builds a fresh binder for this record, and the panel keeps only the latest one
		// in binder.
		this.model = model;
		createBindings();
		// Switched on once createBindings returns, also when a binding failed and was only logged;
		// disableEditing switches it off again.
		binder.setActive(true);

		// Passes a null event because toggleOptions never reads it; this aligns the pronunciation
		// panel with the check box as it stands after binding.
		toggleOptions(null);
		// Fills the language-name fields and the pronunciation label for the new record.
		refreshLabels();
	}

	public void disableEditing() {
		// binder exists only once setModel has run, so before that this method does nothing.
		if (binder != null) {
			binder.setActive(false);
		}
	}

	private void createBindings() {
		// Sized by the number of columns in ColumnRegistry; the callback re-runs toggleOptions, so
		// the pronunciation panel follows the check box even when the binder changes it.
		binder = new TablePopupMenu(model, ColumnRegistry.getColumns().length, reporter, new Callback() {
			public void execute() {
				// A value set from the menu does not fire the check box's action.
				toggleOptions(null);
			}
		});
		// The first bindTo that throws ends the block, so the properties after it stay unbound and
		// getField returns null for them; setModel still goes on to activate the binder.
		try {
			// These strings are the keys getField looks up later, for example getField("css")
			// returns cssField once this block has run.
			binder.bindTo("column.1.lang", column1LanguageField);
			binder.bindTo("column.1.charset", column1CharsetField);
			// Column 2 has a charset binding but no language binding; its row shows the
			// pronunciation label instead of a language name.
			binder.bindTo("column.2.charset", column2CharsetField);
			binder.bindTo("column.3.charset", column3CharsetField);
			binder.bindTo("column.3.lang", column3LanguageField);
			binder.bindTo("datasource", sourceFileField);
			binder.bindTo("css", cssField);
			binder.bindTo("description", descriptionField);
			binder.bindTo("datasource.charset", datasourceCharsetField);
			binder.bindTo("author", datasourceAuthorField);
			binder.bindTo("datasource.license", datasourceLicenseField);
			binder.bindTo("datasource.separator", datasourceSeparatorField);
			// Check boxes are bound too, but getField returns null for them because it hands back
			// text fields only.
			binder.bindTo("datasource.withoutPronunciation", withoutPronunciationCheckBox);
			binder.bindTo("useNoEmpty", useNoEmptyCheckBox);
			binder.bindTo("pronunciation", pronunciationFileField);
			binder.bindTo("pronunciation.license", pronunciationLicenseField);
			binder.bindTo("pronunciation.charset", pronunciationCharsetField);
			binder.bindTo("pronunciation.separator", pronunciationSeparatorField);
			binder.bindTo("pronunciation.author", pronunciationAuthorField);
			binder.bindTo("pronunciation.convert", convertCheckBox);
		} catch (Throwable t) {
			reporter.log("Init Linter bug", t);
		}
	}

	/**
	 * Vrátí textové pole spojené s daným tlačítkem.
	 *
	 * @param button
	 *            button, který je součastí panelu.
	 * @return text field nebo null.
	 */
	private JTextField getFieldForButton(JButton button) {
		// Compared by identity: each of the ten browse buttons maps to its own field, and any
		// other button gives null. For example, browseColumn2CharsetButton gives
		// column2CharsetField.
		return button == browseSourceButton ? sourceFileField
				         : button == browsePronunciationButton ? pronunciationFileField
				         : button == browseColumn1LangButton ? column1LanguageField
				         : button == browseColumn3LangButton ? column3LanguageField
				         : button == browseCharsetButton ? datasourceCharsetField
				         : button == browseColumn1CharsetButton ? column1CharsetField
				         : button == browseColumn2CharsetButton ? column2CharsetField
				         : button == browseColumn3CharsetButton ? column3CharsetField
						 : button == browsePronunciationCharsetButton ? pronunciationCharsetField
						 : button == browseCssButton ? cssField
						 : null;
	}

	/**
	 * Vrátí textové pole svázané s danou vlastností.
	 * @return textové pole nebo null.
	 */
	public JTextField getField(String propertyName) {
		// Asks the binder, so only property names passed to bindTo in createBindings can yield a
		// field.
		Object field = binder.lookup(propertyName);
		// Check-box properties and names that were never bound give null, because neither a
		// non-text component nor null passes the instanceof test.
		return field instanceof JTextField
			 ? (JTextField) field
			 : null;
	}

	@Override
	public void setLocale(Locale loc) {
		// The panel's own locale is set first and then the language manager's, so refreshLabels
		// renders the names in the new locale.
		super.setLocale(loc);
		languageManager.setLocale(loc);
		// The pronunciation label is read with the reporter's locale, not loc, so it changes only
		// if the reporter's locale has changed as well.
		refreshLabels();
	}

	/**
	 * Obnoví texty s názvy jazyků sloupců.
	 */
	private void refreshLabels() {
		// Column 1: the language field text is parsed into a Locale and named by languageManager.
		// For example, text en_US, as browseLocale writes it, is shown as that locale's language
		// name.
		column1LanguageNameField.setText(languageManager.getLanguageName(AppUtils.parseLocale(column1LanguageField.getText())));
		// reporter must already be set, because its locale picks the message text.
		pronunciationLabelField.setText(Messages.getString(Peki.class,
				"t.pronunciation", this.reporter.getLocale()));
		// Column 3 takes the same path; column 2 has no language field, so its row shows only the
		// pronunciation label.
		column3LanguageNameField.setText(languageManager.getLanguageName(AppUtils.parseLocale(column3LanguageField.getText())));
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The panel's own flag changes first; the children are then set one by one, since Swing's
		// setEnabled does not pass down to child components.
		super.setEnabled(enabled);
		// A raw list from the binder; each element is cast to Component, so the list must hold
		// only components.
		ArrayList components = binder.getBoundComponents();
		for (int i = components.size() - 1; i >= 0; i--) {
			((Component) components.get(i)).setEnabled(enabled);
		}
		// Buttons are not bound, so they are listed here. The three disabled name fields are
		// neither passed to bindTo nor listed here.
		JButton[] buttons = {browseSourceButton
				, browsePronunciationButton
				, browseCharsetButton
				, browsePronunciationCharsetButton
				, browseColumn1LangButton
				, browseColumn3LangButton
				, browseColumn1CharsetButton
				, browseColumn2CharsetButton
				, browseColumn3CharsetButton
				, browseCssButton
				};
		for (int i = buttons.length - 1; i >= 0; i--) {
			buttons[i].setEnabled(enabled);
		}
	}

    /**
     * Creates all widgets first, then adds them to nested GridBagLayout panels: datasourcePanel at
     * row 1 and pronunciationPanel at row 3 of this panel, each with a vertical weight of 1.0.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        datasourcePanel = new JPanel();
        sourceFileLabel = new JLabel();
        sourceFileField = new JTextField();
        browseSourceButton = new JButton();
        descriptionField = new JTextField();
        datasourceCharsetField = new JTextField();
        browseCharsetButton = new JButton();
        datasourceAuthorField = new JTextField();
        datasourceLicenseField = new JTextField();
        datasourceSeparatorField = new JTextField();
        datasourceCharsetLabel = new JLabel();
        datasourceLicenseLabel = new JLabel();
        datasourceAuthorLabel = new JLabel();
        descriptionLabel = new JLabel();
        datasourceSeparatorLabel = new JLabel();
        columnPropertiesPanel = new JPanel();
        column1Label = new JLabel();
        column1LanguageNameField = new JTextField();
        column1LanguageField = new JTextField();
        browseColumn1LangButton = new JButton();
        column1CharsetField = new JTextField();
        browseColumn1CharsetButton = new JButton();
        pronunciationLabelField = new JTextField();
        column2CharsetField = new JTextField();
        browseColumn2CharsetButton = new JButton();
        column3LanguageNameField = new JTextField();
        column3LanguageField = new JTextField();
        browseColumn3LangButton = new JButton();
        column3CharsetField = new JTextField();
        browseColumn3CharsetButton = new JButton();
        column3Label = new JLabel();
        column2Label = new JLabel();
        headerLabel = new JLabel();
        languageLabel = new JLabel();
        charsetInternalLabel = new JLabel();
        optionsPanel = new JPanel();
        useNoEmptyCheckBox = new JCheckBox();
        withoutPronunciationCheckBox = new JCheckBox();
        cssLabel = new JLabel();
        cssField = new JTextField();
        browseCssButton = new JButton();
        pronunciationPanel = new JPanel();
        pronunciationSeparator = new JSeparator();
        pronunciationFileLabel = new JLabel();
        pronunciationFileField = new JTextField();
        browsePronunciationButton = new JButton();
        pronunciationCharsetLabel = new JLabel();
        pronunciationCharsetField = new JTextField();
        browsePronunciationCharsetButton = new JButton();
        pronunciationAuthorLabel = new JLabel();
        pronunciationAuthorField = new JTextField();
        pronunciationLicenseLabel = new JLabel();
        pronunciationLicenseField = new JTextField();
        pronunciationSeparatorLabel = new JLabel();
        pronunciationSeparatorField = new JTextField();
        convertCheckBox = new JCheckBox();

        // This panel stacks the data-source part above the pronunciation part inside a titled
        // border.
        setLayout(new GridBagLayout());

        setBorder(new TitledBorder("Detail"));
        datasourcePanel.setLayout(new GridBagLayout());

        // Row 1 of datasourcePanel: the label is at x 0, the field spans x 1 to 3 and the button
        // is at x 4, then the charset label, field and button take x 5 to 7.
        sourceFileLabel.setText("Source file");

        GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
        gridBagConstraints26.gridx = 0;
        gridBagConstraints26.gridy = 1;
        gridBagConstraints26.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints26.insets = new Insets(0, 4, 0, 0);
        datasourcePanel.add(sourceFileLabel, gridBagConstraints26);

        // fieldSize is a small 40x20 minimum and preferred size; fields with HORIZONTAL fill and a
        // weightx still grow wider with the panel.
        sourceFileField.setMinimumSize(fieldSize);
        sourceFileField.setName("~");
        sourceFileField.setPreferredSize(fieldSize);
        GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
        gridBagConstraints27.gridx = 1;
        gridBagConstraints27.gridy = 1;
        // Spans three columns, so the field ends next to its browse button at x 4.
        gridBagConstraints27.gridwidth = 3;
        gridBagConstraints27.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints27.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints27.weightx = 1.0;
        gridBagConstraints27.insets = new Insets(0, 5, 0, 0);
        datasourcePanel.add(sourceFileField, gridBagConstraints27);

        // Every browse button gets the same settings: a mouse click does not move focus to the
        // button, and no input verifier of the focused field runs, so the text field keeps focus
        // while its dialog is open.
        browseSourceButton.setText("...");
        browseSourceButton.setToolTipText("Nabídka adresářů");
        browseSourceButton.setMinimumSize(new Dimension(20, 20));
        browseSourceButton.setPreferredSize(new Dimension(20, 20));
        browseSourceButton.setRequestFocusEnabled(false);
        browseSourceButton.setVerifyInputWhenFocusTarget(false);
        // browseFile finds the field to fill through getFieldForButton, so this button must stay
        // in that method's list.
        browseSourceButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browseFile(evt);
            }
        });

        GridBagConstraints gridBagConstraints38 = new GridBagConstraints();
        gridBagConstraints38.gridx = 4;
        gridBagConstraints38.gridy = 1;
        gridBagConstraints38.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints38.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints38.insets = new Insets(0, 0, 0, 5);
        datasourcePanel.add(browseSourceButton, gridBagConstraints38);

        descriptionField.setMinimumSize(fieldSize);
        descriptionField.setPreferredSize(fieldSize);
        GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
        gridBagConstraints25.gridx = 1;
        gridBagConstraints25.gridy = 2;
        // Description spans x 1 to 4, the full width left of the right-hand label column.
        gridBagConstraints25.gridwidth = 4;
        gridBagConstraints25.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints25.anchor = GridBagConstraints.WEST;
        gridBagConstraints25.weightx = 1.0;
        gridBagConstraints25.insets = new Insets(0, 5, 0, 5);
        datasourcePanel.add(descriptionField, gridBagConstraints25);

        datasourceCharsetField.setMinimumSize(fieldSize);
        datasourceCharsetField.setPreferredSize(fieldSize);
        GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
        // Right-hand side: labels at x 5 are anchored EAST, and fields at x 6 take weightx 0.5
        // against the weight 1.0 of the wide fields on the left.
        gridBagConstraints31.gridx = 6;
        gridBagConstraints31.gridy = 1;
        gridBagConstraints31.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints31.anchor = GridBagConstraints.WEST;
        gridBagConstraints31.weightx = 0.5;
        gridBagConstraints31.insets = new Insets(0, 2, 0, 0);
        datasourcePanel.add(datasourceCharsetField, gridBagConstraints31);

        browseCharsetButton.setText("...");
        browseCharsetButton.setToolTipText("Nabídka adresářů");
        browseCharsetButton.setMinimumSize(new Dimension(20, 20));
        browseCharsetButton.setPreferredSize(new Dimension(20, 20));
        browseCharsetButton.setRequestFocusEnabled(false);
        browseCharsetButton.setVerifyInputWhenFocusTarget(false);
        browseCharsetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browseCharset(evt);
            }
        });

        GridBagConstraints gridBagConstraints39 = new GridBagConstraints();
        gridBagConstraints39.gridx = 7;
        gridBagConstraints39.gridy = 1;
        gridBagConstraints39.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints39.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints39.insets = new Insets(0, 0, 0, 4);
        datasourcePanel.add(browseCharsetButton, gridBagConstraints39);

        datasourceAuthorField.setMinimumSize(fieldSize);
        datasourceAuthorField.setPreferredSize(fieldSize);
        GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
        gridBagConstraints33.gridx = 6;
        gridBagConstraints33.gridy = 2;
        gridBagConstraints33.gridwidth = 2;
        gridBagConstraints33.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints33.anchor = GridBagConstraints.WEST;
        gridBagConstraints33.weightx = 0.5;
        gridBagConstraints33.insets = new Insets(0, 2, 0, 4);
        datasourcePanel.add(datasourceAuthorField, gridBagConstraints33);

        datasourceLicenseField.setMinimumSize(fieldSize);
        datasourceLicenseField.setPreferredSize(fieldSize);
        GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
        gridBagConstraints35.gridx = 6;
        // License and separator sit at rows 6 and 7, beside the column-properties panel that spans
        // rows 6 to 8 on the left.
        gridBagConstraints35.gridy = 6;
        gridBagConstraints35.gridwidth = 2;
        gridBagConstraints35.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints35.anchor = GridBagConstraints.WEST;
        gridBagConstraints35.weightx = 0.5;
        gridBagConstraints35.insets = new Insets(0, 2, 0, 4);
        datasourcePanel.add(datasourceLicenseField, gridBagConstraints35);

        datasourceSeparatorField.setMinimumSize(fieldSize);
        datasourceSeparatorField.setPreferredSize(fieldSize);
        GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
        gridBagConstraints37.gridx = 6;
        gridBagConstraints37.gridy = 7;
        gridBagConstraints37.gridwidth = 2;
        gridBagConstraints37.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints37.anchor = GridBagConstraints.WEST;
        gridBagConstraints37.weightx = 0.5;
        gridBagConstraints37.insets = new Insets(0, 2, 0, 4);
        datasourcePanel.add(datasourceSeparatorField, gridBagConstraints37);

        datasourceCharsetLabel.setText("CharSet");
        GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
        gridBagConstraints29.gridx = 5;
        gridBagConstraints29.gridy = 1;
        gridBagConstraints29.anchor = GridBagConstraints.EAST;
        datasourcePanel.add(datasourceCharsetLabel, gridBagConstraints29);

        datasourceLicenseLabel.setText("License");
        GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
        gridBagConstraints34.gridx = 5;
        gridBagConstraints34.gridy = 6;
        gridBagConstraints34.anchor = GridBagConstraints.EAST;
        datasourcePanel.add(datasourceLicenseLabel, gridBagConstraints34);

        datasourceAuthorLabel.setText("Author");
        GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
        gridBagConstraints32.gridx = 5;
        gridBagConstraints32.gridy = 2;
        gridBagConstraints32.anchor = GridBagConstraints.EAST;
        datasourcePanel.add(datasourceAuthorLabel, gridBagConstraints32);

        descriptionLabel.setText("Description");
        GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
        gridBagConstraints24.gridx = 0;
        gridBagConstraints24.gridy = 2;
        gridBagConstraints24.anchor = GridBagConstraints.EAST;
        datasourcePanel.add(descriptionLabel, gridBagConstraints24);

        datasourceSeparatorLabel.setText("Separator");
        GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
        gridBagConstraints36.gridx = 5;
        gridBagConstraints36.gridy = 7;
        gridBagConstraints36.anchor = GridBagConstraints.EAST;
        datasourcePanel.add(datasourceSeparatorLabel, gridBagConstraints36);

        // Column table: row 2 holds the headings and rows 3 to 5 hold columns 1 to 3; x 1 is the
        // read-only name, x 2 and 3 the language field and button, x 4 and 5 the charset field and
        // button.
        columnPropertiesPanel.setLayout(new GridBagLayout());

        columnPropertiesPanel.setBorder(new TitledBorder(null, "Column Properites", TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION));
        column1Label.setHorizontalAlignment(SwingConstants.RIGHT);
        column1Label.setText("1st column:");
        GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.gridx = 0;
        gridBagConstraints18.gridy = 3;
        gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints18.anchor = GridBagConstraints.EAST;
        gridBagConstraints18.weightx = 0.1;
        gridBagConstraints18.insets = new Insets(0, 0, 0, 5);
        columnPropertiesPanel.add(column1Label, gridBagConstraints18);

        column1LanguageNameField.setMinimumSize(fieldSize);
        column1LanguageNameField.setName("~");
        column1LanguageNameField.setPreferredSize(fieldSize);
        // Disabled because it only shows the name that refreshLabels derives from
        // column1LanguageField.
        column1LanguageNameField.setEnabled(false);
        GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
        gridBagConstraints20.gridx = 1;
        gridBagConstraints20.gridy = 3;
        gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints20.ipadx = 5;
        gridBagConstraints20.anchor = GridBagConstraints.WEST;
        gridBagConstraints20.weightx = 1.0;
        gridBagConstraints20.insets = new Insets(0, 0, 0, 2);
        columnPropertiesPanel.add(column1LanguageNameField, gridBagConstraints20);

        column1LanguageField.setMinimumSize(fieldSize);
        column1LanguageField.setName("~");
        column1LanguageField.setPreferredSize(fieldSize);
        // Leaving the field re-runs refreshLabels, so a typed code gets its language name without
        // the browse button.
        column1LanguageField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                onFocusLost(evt);
            }
        });

        GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.gridx = 2;
        gridBagConstraints21.gridy = 3;
        gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints21.ipadx = 5;
        gridBagConstraints21.anchor = GridBagConstraints.WEST;
        gridBagConstraints21.weightx = 1.0;
        columnPropertiesPanel.add(column1LanguageField, gridBagConstraints21);

        browseColumn1LangButton.setText("...");
        browseColumn1LangButton.setToolTipText("Nabídka adresářů");
        browseColumn1LangButton.setMinimumSize(new Dimension(20, 20));
        browseColumn1LangButton.setPreferredSize(new Dimension(20, 20));
        browseColumn1LangButton.setRequestFocusEnabled(false);
        browseColumn1LangButton.setVerifyInputWhenFocusTarget(false);
        browseColumn1LangButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // browseLocale writes the chosen locale into column1LanguageField and refreshes
                // the names straight away.
                browseLocale(evt);
            }
        });

        GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
        gridBagConstraints22.gridx = 3;
        gridBagConstraints22.gridy = 3;
        gridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints22.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints22.insets = new Insets(0, 0, 0, 2);
        columnPropertiesPanel.add(browseColumn1LangButton, gridBagConstraints22);

        column1CharsetField.setMinimumSize(fieldSize);
        column1CharsetField.setName("~");
        column1CharsetField.setPreferredSize(fieldSize);
        GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
        gridBagConstraints23.gridx = 4;
        gridBagConstraints23.gridy = 3;
        gridBagConstraints23.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints23.ipadx = 5;
        gridBagConstraints23.anchor = GridBagConstraints.WEST;
        gridBagConstraints23.weightx = 1.0;
        columnPropertiesPanel.add(column1CharsetField, gridBagConstraints23);

        browseColumn1CharsetButton.setText("...");
        browseColumn1CharsetButton.setToolTipText("Nabídka adresářů");
        browseColumn1CharsetButton.setMinimumSize(new Dimension(20, 20));
        browseColumn1CharsetButton.setPreferredSize(new Dimension(20, 20));
        browseColumn1CharsetButton.setRequestFocusEnabled(false);
        browseColumn1CharsetButton.setVerifyInputWhenFocusTarget(false);
        browseColumn1CharsetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browseCharset(evt);
            }
        });

        GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
        gridBagConstraints30.gridx = 5;
        gridBagConstraints30.gridy = 3;
        gridBagConstraints30.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints30.anchor = GridBagConstraints.SOUTHWEST;
        columnPropertiesPanel.add(browseColumn1CharsetButton, gridBagConstraints30);

        pronunciationLabelField.setMinimumSize(fieldSize);
        pronunciationLabelField.setPreferredSize(fieldSize);
        // Fills the name cell of row 4, the 2nd column; refreshLabels puts the pronunciation text
        // here, and the field stays disabled.
        pronunciationLabelField.setEnabled(false);
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.ipadx = 5;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(0, 0, 0, 2);
        columnPropertiesPanel.add(pronunciationLabelField, gridBagConstraints1);

        // Row 4 has nothing at x 2 and 3, since column 2 gets no language field or button.
        column2CharsetField.setMinimumSize(fieldSize);
        column2CharsetField.setPreferredSize(fieldSize);
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 4;
        gridBagConstraints3.gridy = 4;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.ipadx = 5;
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        gridBagConstraints3.weightx = 1.0;
        columnPropertiesPanel.add(column2CharsetField, gridBagConstraints3);

        browseColumn2CharsetButton.setText("...");
        browseColumn2CharsetButton.setToolTipText("Nabídka adresářů");
        browseColumn2CharsetButton.setMinimumSize(new Dimension(20, 20));
        browseColumn2CharsetButton.setPreferredSize(new Dimension(20, 20));
        browseColumn2CharsetButton.setRequestFocusEnabled(false);
        browseColumn2CharsetButton.setVerifyInputWhenFocusTarget(false);
        browseColumn2CharsetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browseCharset(evt);
            }
        });

        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 5;
        gridBagConstraints13.gridy = 4;
        gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.anchor = GridBagConstraints.SOUTHWEST;
        columnPropertiesPanel.add(browseColumn2CharsetButton, gridBagConstraints13);

        column3LanguageNameField.setMinimumSize(fieldSize);
        column3LanguageNameField.setPreferredSize(fieldSize);
        column3LanguageNameField.setEnabled(false);
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 5;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.ipadx = 5;
        gridBagConstraints5.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.insets = new Insets(0, 0, 2, 2);
        columnPropertiesPanel.add(column3LanguageNameField, gridBagConstraints5);

        column3LanguageField.setMinimumSize(fieldSize);
        column3LanguageField.setPreferredSize(fieldSize);
        column3LanguageField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                onFocusLost(evt);
            }
        });

        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridx = 2;
        gridBagConstraints15.gridy = 5;
        gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints15.ipadx = 5;
        gridBagConstraints15.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints15.weightx = 1.0;
        gridBagConstraints15.insets = new Insets(0, 0, 2, 0);
        columnPropertiesPanel.add(column3LanguageField, gridBagConstraints15);

        browseColumn3LangButton.setText("...");
        browseColumn3LangButton.setToolTipText("Nabídka adresářů");
        browseColumn3LangButton.setMinimumSize(new Dimension(20, 20));
        browseColumn3LangButton.setPreferredSize(new Dimension(20, 20));
        browseColumn3LangButton.setRequestFocusEnabled(false);
        browseColumn3LangButton.setVerifyInputWhenFocusTarget(false);
        browseColumn3LangButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browseLocale(evt);
            }
        });

        GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
        gridBagConstraints17.gridx = 3;
        gridBagConstraints17.gridy = 5;
        gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints17.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints17.insets = new Insets(0, 0, 2, 2);
        columnPropertiesPanel.add(browseColumn3LangButton, gridBagConstraints17);

        column3CharsetField.setMinimumSize(fieldSize);
        column3CharsetField.setPreferredSize(fieldSize);
        GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
        gridBagConstraints16.gridx = 4;
        gridBagConstraints16.gridy = 5;
        gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints16.ipadx = 5;
        gridBagConstraints16.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints16.weightx = 1.0;
        gridBagConstraints16.insets = new Insets(0, 0, 2, 0);
        columnPropertiesPanel.add(column3CharsetField, gridBagConstraints16);

        browseColumn3CharsetButton.setText("...");
        browseColumn3CharsetButton.setToolTipText("Nabídka adresářů");
        browseColumn3CharsetButton.setMinimumSize(new Dimension(20, 20));
        browseColumn3CharsetButton.setPreferredSize(new Dimension(20, 20));
        browseColumn3CharsetButton.setRequestFocusEnabled(false);
        browseColumn3CharsetButton.setVerifyInputWhenFocusTarget(false);
        browseColumn3CharsetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browseCharset(evt);
            }
        });

        GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
        gridBagConstraints19.gridx = 5;
        gridBagConstraints19.gridy = 5;
        gridBagConstraints19.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints19.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints19.insets = new Insets(0, 0, 2, 0);
        columnPropertiesPanel.add(browseColumn3CharsetButton, gridBagConstraints19);

        column3Label.setHorizontalAlignment(SwingConstants.RIGHT);
        column3Label.setText("3rd column:");
        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 0;
        gridBagConstraints14.gridy = 5;
        gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints14.anchor = GridBagConstraints.EAST;
        gridBagConstraints14.weightx = 0.1;
        gridBagConstraints14.insets = new Insets(0, 0, 2, 5);
        columnPropertiesPanel.add(column3Label, gridBagConstraints14);

        column2Label.setHorizontalAlignment(SwingConstants.RIGHT);
        column2Label.setText("2nd column:");
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 4;
        gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.anchor = GridBagConstraints.EAST;
        gridBagConstraints11.weightx = 0.1;
        gridBagConstraints11.insets = new Insets(0, 0, 0, 5);
        columnPropertiesPanel.add(column2Label, gridBagConstraints11);

        // Headings use a bold 10-point Dialog font; Language and Charset Internal span two columns
        // each so they cover both field and button.
        headerLabel.setFont(new Font("Dialog", Font.BOLD, 10));
        headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
        headerLabel.setText("Header");
        headerLabel.setPreferredSize(new Dimension(41, 16));
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 2;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.weightx = 1.0;
        gridBagConstraints6.insets = new Insets(0, 0, 0, 2);
        columnPropertiesPanel.add(headerLabel, gridBagConstraints6);

        languageLabel.setFont(new Font("Dialog", Font.BOLD, 10));
        languageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        languageLabel.setText("Language");
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 2;
        gridBagConstraints8.gridy = 2;
        gridBagConstraints8.gridwidth = 2;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.weightx = 1.0;
        gridBagConstraints8.insets = new Insets(0, 0, 0, 2);
        columnPropertiesPanel.add(languageLabel, gridBagConstraints8);

        charsetInternalLabel.setFont(new Font("Dialog", Font.BOLD, 10));
        charsetInternalLabel.setHorizontalAlignment(SwingConstants.CENTER);
        charsetInternalLabel.setText("Charset Internal");
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 4;
        gridBagConstraints7.gridy = 2;
        gridBagConstraints7.gridwidth = 2;
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.weightx = 1.0;
        columnPropertiesPanel.add(charsetInternalLabel, gridBagConstraints7);

        GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
        gridBagConstraints28.gridx = 0;
        gridBagConstraints28.gridy = 6;
        gridBagConstraints28.gridwidth = 5;
        // gridheight 3 covers rows 6 to 8, so the license, separator and CSS rows on the right sit
        // beside this panel.
        gridBagConstraints28.gridheight = 3;
        gridBagConstraints28.fill = GridBagConstraints.BOTH;
        gridBagConstraints28.weightx = 1.0;
        gridBagConstraints28.insets = new Insets(4, 4, 0, 4);
        datasourcePanel.add(columnPropertiesPanel, gridBagConstraints28);

        optionsPanel.setLayout(new GridBagLayout());

        // The options row gets a fixed preferred size of 346x20, and its two check boxes share the
        // width with weightx 1.0 each.
        optionsPanel.setPreferredSize(new Dimension(346, 20));
        useNoEmptyCheckBox.setText("No empty explanation");
        useNoEmptyCheckBox.setMargin(new Insets(0, 2, 0, 2));
        GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
        gridBagConstraints41.gridx = 1;
        gridBagConstraints41.gridy = 0;
        gridBagConstraints41.anchor = GridBagConstraints.WEST;
        gridBagConstraints41.weightx = 1.0;
        optionsPanel.add(useNoEmptyCheckBox, gridBagConstraints41);

        withoutPronunciationCheckBox.setText("Source without pronunciation");
        withoutPronunciationCheckBox.setMargin(new Insets(0, 2, 0, 2));
        // A user click switches the pronunciation panel; changes made by the binder reach
        // toggleOptions through the callback in createBindings instead.
        withoutPronunciationCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                toggleOptions(evt);
            }
        });

        GridBagConstraints gridBagConstraints40 = new GridBagConstraints();
        gridBagConstraints40.gridx = 0;
        gridBagConstraints40.gridy = 0;
        gridBagConstraints40.anchor = GridBagConstraints.WEST;
        gridBagConstraints40.weightx = 1.0;
        optionsPanel.add(withoutPronunciationCheckBox, gridBagConstraints40);

        GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
        gridBagConstraints42.gridx = 0;
        // Row 10 puts the options below the block that spans rows 6 to 8.
        gridBagConstraints42.gridy = 10;
        gridBagConstraints42.gridwidth = 5;
        gridBagConstraints42.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints42.weightx = 1.0;
        gridBagConstraints42.insets = new Insets(0, 4, 0, 4);
        datasourcePanel.add(optionsPanel, gridBagConstraints42);

        // The CSS row 8 uses the right-hand columns; its field has no gridwidth of 2, so it ends
        // at x 6 and the browse button takes x 7.
        cssLabel.setText("CSS");
        GridBagConstraints gridBagConstraints44 = new GridBagConstraints();
        gridBagConstraints44.gridx = 5;
        gridBagConstraints44.gridy = 8;
        gridBagConstraints44.anchor = GridBagConstraints.EAST;
        datasourcePanel.add(cssLabel, gridBagConstraints44);

        cssField.setMinimumSize(fieldSize);
        cssField.setPreferredSize(fieldSize);
        GridBagConstraints gridBagConstraints43 = new GridBagConstraints();
        gridBagConstraints43.gridx = 6;
        gridBagConstraints43.gridy = 8;
        gridBagConstraints43.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints43.insets = new Insets(0, 2, 0, 0);
        gridBagConstraints43.anchor = GridBagConstraints.WEST;
        gridBagConstraints43.weightx = 0.5;
        datasourcePanel.add(cssField, gridBagConstraints43);

        browseCssButton.setText("...");
        browseCssButton.setToolTipText("Nabídka adresářů");
        browseCssButton.setMinimumSize(new Dimension(20, 20));
        browseCssButton.setPreferredSize(new Dimension(20, 20));
        browseCssButton.setRequestFocusEnabled(false);
        browseCssButton.setVerifyInputWhenFocusTarget(false);
        browseCssButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // For this button, browseFile filters the chooser on css instead of txt,xdf.
                browseFile(evt);
            }
        });

        GridBagConstraints gridBagConstraints45 = new GridBagConstraints();
        gridBagConstraints45.gridx = 7;
        gridBagConstraints45.gridy = 8;
        gridBagConstraints45.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints45.insets = new Insets(0, 0, 0, 4);
        gridBagConstraints45.anchor = GridBagConstraints.WEST;
        datasourcePanel.add(browseCssButton, gridBagConstraints45);

        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 1;
        gridBagConstraints12.fill = GridBagConstraints.BOTH;
        gridBagConstraints12.weightx = 1.0;
        gridBagConstraints12.weighty = 1.0;
        gridBagConstraints12.insets = new Insets(4, 5, 0, 4);
        add(datasourcePanel, gridBagConstraints12);

        // The pronunciation panel repeats the x 5 to 7 pattern of datasourcePanel for charset,
        // author, license and separator.
        pronunciationPanel.setLayout(new GridBagLayout());

        pronunciationSeparator.setMinimumSize(new Dimension(2, 2));
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        // REMAINDER stretches the separator across the whole panel, above the file row at y 4.
        gridBagConstraints2.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        gridBagConstraints2.insets = new Insets(4, 4, 8, 4);
        pronunciationPanel.add(pronunciationSeparator, gridBagConstraints2);

        pronunciationFileLabel.setText("Pronunciation file");
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 4;
        gridBagConstraints4.anchor = GridBagConstraints.EAST;
        gridBagConstraints4.insets = new Insets(0, 4, 0, 0);
        pronunciationPanel.add(pronunciationFileLabel, gridBagConstraints4);

        pronunciationFileField.setMinimumSize(fieldSize);
        pronunciationFileField.setPreferredSize(fieldSize);
        pronunciationFileField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onIgnoredAction(evt);
            }
        });

        GridBagConstraints gridBagConstraints6_1 = new GridBagConstraints();
        gridBagConstraints6_1.gridx = 1;
        gridBagConstraints6_1.gridy = 4;
        gridBagConstraints6_1.gridwidth = 2;
        gridBagConstraints6_1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints6_1.anchor = GridBagConstraints.WEST;
        gridBagConstraints6_1.weightx = 1.0;
        gridBagConstraints6_1.insets = new Insets(0, 2, 0, 0);
        pronunciationPanel.add(pronunciationFileField, gridBagConstraints6_1);

        browsePronunciationButton.setText("...");
        browsePronunciationButton.setToolTipText("Nabídka adresářů");
        browsePronunciationButton.setMinimumSize(new Dimension(20, 20));
        browsePronunciationButton.setPreferredSize(new Dimension(20, 20));
        browsePronunciationButton.setRequestFocusEnabled(false);
        browsePronunciationButton.setVerifyInputWhenFocusTarget(false);
        browsePronunciationButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Same file browsing as the source file, with the txt,xdf filter, relative to
                // dataSourceDir.
                browseFile(evt);
            }
        });

        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 3;
        gridBagConstraints9.gridy = 4;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints9.insets = new Insets(0, 0, 0, 5);
        pronunciationPanel.add(browsePronunciationButton, gridBagConstraints9);

        pronunciationCharsetLabel.setText("CharSet");
        GridBagConstraints gridBagConstraints46 = new GridBagConstraints();
        gridBagConstraints46.gridx = 5;
        gridBagConstraints46.gridy = 4;
        gridBagConstraints46.anchor = GridBagConstraints.EAST;
        pronunciationPanel.add(pronunciationCharsetLabel, gridBagConstraints46);

        pronunciationCharsetField.setMinimumSize(fieldSize);
        pronunciationCharsetField.setPreferredSize(fieldSize);
        GridBagConstraints gridBagConstraints47 = new GridBagConstraints();
        gridBagConstraints47.gridx = 6;
        gridBagConstraints47.gridy = 4;
        gridBagConstraints47.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints47.anchor = GridBagConstraints.WEST;
        gridBagConstraints47.weightx = 0.33;
        gridBagConstraints47.insets = new Insets(0, 2, 0, 0);
        pronunciationPanel.add(pronunciationCharsetField, gridBagConstraints47);

        browsePronunciationCharsetButton.setText("...");
        browsePronunciationCharsetButton.setToolTipText("Nabídka adresářů");
        browsePronunciationCharsetButton.setMinimumSize(new Dimension(20, 20));
        browsePronunciationCharsetButton.setPreferredSize(new Dimension(20, 20));
        browsePronunciationCharsetButton.setRequestFocusEnabled(false);
        browsePronunciationCharsetButton.setVerifyInputWhenFocusTarget(false);
        browsePronunciationCharsetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browseCharset(evt);
            }
        });

        GridBagConstraints gridBagConstraints48 = new GridBagConstraints();
        gridBagConstraints48.gridx = 7;
        gridBagConstraints48.gridy = 4;
        gridBagConstraints48.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints48.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints48.insets = new Insets(0, 0, 0, 4);
        pronunciationPanel.add(browsePronunciationCharsetButton, gridBagConstraints48);

        pronunciationAuthorLabel.setText("Author");
        GridBagConstraints gridBagConstraints49 = new GridBagConstraints();
        gridBagConstraints49.gridx = 5;
        gridBagConstraints49.gridy = 5;
        gridBagConstraints49.anchor = GridBagConstraints.EAST;
        pronunciationPanel.add(pronunciationAuthorLabel, gridBagConstraints49);

        pronunciationAuthorField.setMinimumSize(fieldSize);
        pronunciationAuthorField.setPreferredSize(fieldSize);
        GridBagConstraints gridBagConstraints50 = new GridBagConstraints();
        gridBagConstraints50.gridx = 6;
        gridBagConstraints50.gridy = 5;
        gridBagConstraints50.gridwidth = 2;
        gridBagConstraints50.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints50.anchor = GridBagConstraints.WEST;
        gridBagConstraints50.weightx = 0.33;
        gridBagConstraints50.insets = new Insets(0, 2, 0, 4);
        pronunciationPanel.add(pronunciationAuthorField, gridBagConstraints50);

        pronunciationLicenseLabel.setText("License");
        GridBagConstraints gridBagConstraints51 = new GridBagConstraints();
        gridBagConstraints51.gridx = 5;
        gridBagConstraints51.gridy = 6;
        gridBagConstraints51.anchor = GridBagConstraints.EAST;
        pronunciationPanel.add(pronunciationLicenseLabel, gridBagConstraints51);

        pronunciationLicenseField.setMinimumSize(fieldSize);
        pronunciationLicenseField.setPreferredSize(fieldSize);
        GridBagConstraints gridBagConstraints52 = new GridBagConstraints();
        gridBagConstraints52.gridx = 6;
        gridBagConstraints52.gridy = 6;
        gridBagConstraints52.gridwidth = 2;
        gridBagConstraints52.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints52.anchor = GridBagConstraints.WEST;
        gridBagConstraints52.weightx = 0.33;
        gridBagConstraints52.insets = new Insets(0, 2, 0, 4);
        pronunciationPanel.add(pronunciationLicenseField, gridBagConstraints52);

        pronunciationSeparatorLabel.setText("Separator");
        GridBagConstraints gridBagConstraints53 = new GridBagConstraints();
        gridBagConstraints53.gridx = 5;
        gridBagConstraints53.gridy = 7;
        gridBagConstraints53.anchor = GridBagConstraints.EAST;
        pronunciationPanel.add(pronunciationSeparatorLabel, gridBagConstraints53);

        pronunciationSeparatorField.setMinimumSize(fieldSize);
        pronunciationSeparatorField.setPreferredSize(fieldSize);
        GridBagConstraints gridBagConstraints54 = new GridBagConstraints();
        gridBagConstraints54.gridx = 6;
        gridBagConstraints54.gridy = 7;
        gridBagConstraints54.gridwidth = 2;
        gridBagConstraints54.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints54.anchor = GridBagConstraints.WEST;
        gridBagConstraints54.weightx = 0.33;
        gridBagConstraints54.insets = new Insets(0, 2, 0, 4);
        pronunciationPanel.add(pronunciationSeparatorField, gridBagConstraints54);

        // The Convert check box shares row 7 with the separator label and field on the right.
        convertCheckBox.setText("Convert");
        GridBagConstraints gridBagConstraints55 = new GridBagConstraints();
        gridBagConstraints55.gridx = 0;
        gridBagConstraints55.gridy = 7;
        gridBagConstraints55.gridwidth = 3;
        gridBagConstraints55.anchor = GridBagConstraints.WEST;
        gridBagConstraints55.insets = new Insets(0, 4, 0, 0);
        pronunciationPanel.add(convertCheckBox, gridBagConstraints55);

        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 3;
        gridBagConstraints10.fill = GridBagConstraints.BOTH;
        gridBagConstraints10.weightx = 1.0;
        gridBagConstraints10.weighty = 1.0;
        gridBagConstraints10.insets = new Insets(0, 4, 0, 4);
        // toggleOptions hides or shows this panel as a whole.
        add(pronunciationPanel, gridBagConstraints10);

    }//GEN-END:initComponents

	private void onFocusLost(FocusEvent evt) {
		// Runs for both language fields and recomputes every name, not only the one whose field
		// lost focus.
		refreshLabels();
	}

	private void onIgnoredAction(ActionEvent evt) {
	}

	/**
	 * Button v panelu se řeší takhle.
	 *
	 * @see #getFieldForButton
	 *
	 */
	private void browseFile(ActionEvent evt) {
		// Only the source, pronunciation and CSS buttons register this handler, so the source is
		// always one of those three JButtons.
		JButton button = (JButton) evt.getSource();
		// For those three buttons the lookup yields sourceFileField, pronunciationFileField or
		// cssField.
		JTextField field = getFieldForButton(button);
		// The stored path is resolved against dataSourceDir, matching the relative form written
		// back below.
		File f = new File(dataSourceDir, field.getText());
		// A missing file falls back one level to its parent; for example, a dict/en.txt that does
		// not exist yet opens the chooser in dataSourceDir/dict.
		if (!f.exists()) {
			f = f.getParentFile();
		}
		// Zobrazím a výsledek zkopíruji do properties.
		JFileChooser chooser = new PathChooser(f.toString()
				, new String[]{button == this.browseCssButton ? "css" : "txt,xdf", "*"}
				, null, false
				, reporter
				);
		// The chooser's filters are css for browseCssButton and txt,xdf for the other two buttons,
		// each followed by *. Only APPROVE_OPTION yields a file.
		f = chooser.showDialog(this, null) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
		// f is null after Cancel or Escape, and when an approved dialog returned no selected file.
		if (f != null) {
			// Written back relative to dataSourceDir with / separators; for example, a
			// relativePath result of dict\en.txt becomes dict/en.txt, so stored paths use forward
			// slashes on Windows too.
			field.setText(AppUtils.relativePath(dataSourceDir, f).replace('\\', '/'));
			// Focus returns to the field, because the browse button does not take it on a click.
			field.requestFocus();
		}
	}

	/**
	 * Button v panelu se řeší takhle.
	 *
	 * @see #getFieldForButton
	 *
	 */
	private void browseCharset(ActionEvent evt) {
		// The five charset buttons register this handler, so the field is one of the five charset
		// fields.
		JButton button = (JButton) evt.getSource();
		JTextField field = getFieldForButton(button);
		// The current text is passed in as the starting choice; when the dialog returns null, the
		// field keeps its text.
		Charset ch = SelectionDialog.selectCharset(field.getText(), reporter);
		if (ch != null) {
			// Charset.toString gives the canonical name, for example UTF-8, and the field stores
			// that name.
			field.setText("" + ch);
			field.requestFocus();
		}
	}

	/**
	 * Button v panelu se řeší takhle.
	 *
	 * @see #getFieldForButton
	 *
	 */
	private void browseLocale(ActionEvent evt) {
		// Only the two language buttons register this handler, so the field is
		// column1LanguageField or column3LanguageField.
		JButton button = (JButton) evt.getSource();
		JTextField field = getFieldForButton(button);
		// The current text seeds the dialog, and languageManager supplies the readable names shown
		// in it.
		Locale loc = SelectionDialog.selectLocaleByName(field.getText(), languageManager, reporter);
		if (loc != null) {
			// Locale.toString writes codes such as en_US or cs, the form that refreshLabels parses
			// back.
			field.setText("" + loc);
			// Names are refreshed at once, since focus may never leave the field to trigger
			// onFocusLost.
			refreshLabels();
			field.requestFocus();
		}
	}

	/**
	 * Akce událostí pro checkbox s volbou zdrojového souboru bez pronunciation.
	 * @param evt Parametry generované akce, ke které dochází.
	 */
	private void toggleOptions(ActionEvent evt) {
		// evt is never read, so setModel and the binder callback pass null. setVisible runs only
		// when the panel's visibility differs from the check box, and the panel is shown exactly
		// while Source without pronunciation is selected.
		if (pronunciationPanel.isVisible() != withoutPronunciationCheckBox.isSelected()) {
			pronunciationPanel.setVisible(withoutPronunciationCheckBox.isSelected());
		}
	}
}
