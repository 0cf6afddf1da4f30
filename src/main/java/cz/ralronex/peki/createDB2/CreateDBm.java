/*
 * Builds a Swing frame that edits a table of database descriptions, checks them, saves them to
 * import.ini and starts a DatabaseBuilder on its own thread. The constructor reads numbered
 * entries from import.ini into dbDescriptions and wraps them in a HeaderTableModel. It then turns
 * off rows whose data-source file is missing, builds the components and selects row 0. Each
 * selection change commits the previous row and loads the new one into parameterEditor. The Create
 * button toggles: when idle it commits, validates and starts the builder, passing this frame as
 * its ValueSink, and while importing it cancels the builder. The frame stays locked
 * (setIdle(false)) until set is called. showAndWait lets a non-EDT caller block until closeWindow
 * clears running.
 */
package cz.ralronex.peki.createDB2;

import app.ui.DataRecord;
import app.ui.AppException;
import app.ui.TextBuffer;
import app.ui.SystemInfo;
import app.ui.CodePage;
import app.ui.RecordTableModel;
import app.ui.DbTable;
import app.ui.ColumnRegistry;
import app.ui.AboutHelper;
import app.ui.Messages;
import app.ui.LocaleProvider;
import app.ui.ValueSink;
import app.ui.StatusPanel;
import app.ui.DataException;
import app.ui.HeaderTableModel;
import app.ui.DatabaseBuilder;
import app.ui.AppUtils;
import app.ui.AppSession;
import cz.ralronex.peki.Peki;
import app.ui.LinterPanel;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionListener;

/**
 * ValueSink gives the running builder a way back into the frame (set and accept). LocaleProvider
 * publishes supportedLocales. ListSelectionListener drives valueChanged from the table's selection
 * model.
 */
public class CreateDBm extends JFrame implements ValueSink, LocaleProvider, ListSelectionListener {

    /**
     * ColumnRegistry entries filled by loadDbDescriptions. The same list becomes the data of
     * tableModel, so rows and entries are the same objects.
     */
    private ArrayList dbDescriptions;
    /**
     * Every row read, edit, move, save and validation goes through this model, whose rows are
     * DataRecord objects. The builder is handed the same instance.
     */
    private RecordTableModel tableModel;
    /**
     * The frame's status line. initComponents places it in the layout as statusComponent, and
     * accept writes String values into it.
     */
    public StatusPanel logPanel = new StatusPanel();
    /**
     * Builder of the current or most recent run. startImport calls cancel on it when Create is
     * pressed while importing.
     */
    public DatabaseBuilder importWorker;
    /**
     * Message keys, not display text: localeManager translates them. Index 0 is the idle caption
     * and index 1 the caption shown while importing.
     */
    public String[] buttonCaptions = { ".Button.Create", ".Button.STOP" };
    /**
     * True while a DatabaseBuilder runs. Only setIdle changes it.
     */
    private boolean importing = false;
    /**
     * Null means the frame runs on its own: the system look and feel is set here, and closeWindow
     * ends the JVM.
     */
    private Peki peki = null;
    /**
     * volatile because showAndWait polls it on a waiting thread while closeWindow clears it from
     * an action handler on another thread.
     */
    private volatile boolean running = true;
    /**
     * Translates button captions. Its locale is set at the end of the constructor and again by
     * setInterfaceLocale.
     */
    private Messages localeManager;
    private AppSession logger;

    
    /**
     * Row last loaded into parameterEditor, or -1 for none. valueChanged uses it to commit that
     * row before loading the next one.
     */
    private int selectedRowIndex = -1;
    /**
     * The same four languages offered by the Setup menu. Ukrainian is built directly here and in
     * setUkrainianLocale.
     */
    private static final Locale[] supportedLocales = new Locale[] { Messages.ENGLISH, Messages.CZECH, Messages.GERMAN, new Locale("uk", "UA") };

    /** Creates new form CreateDBm */
    public CreateDBm( Peki peki, AppSession logger, java.awt.Window mainView ) {

        // With a host, the frame registers with its listener registry; without one, it sets the
        // look and feel itself.
        this.peki = peki;
        // The manager is given this frame, which as a LocaleProvider exposes supportedLocales.
        this.localeManager = new Messages(this, false );
        // The session built here replaces the one passed in as logger. Every later this.logger
        // call writes to this new session.
        this.logger = new AppSession( "PEKI dictionary", "1.21", SystemInfo.userName, localeManager, null, this, (byte)15 );

        // Both the host and its registry must be non-null before registering; otherwise the else
        // branch runs.
        if( peki != null && peki.getListenerRegistry() != null ) {

            peki.getListenerRegistry().register( this );
        }
        else {
            // set LaF here ......
            try {
                // Fails quietly: any error is only logged, and the default look and feel stays.
                UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
            } catch (Throwable ex) {
                this.logger.log("Unsupported LaF", ex);
            }
        }

        // load data
        this.dbDescriptions = new ArrayList(8);
        // Must run before the table model is built, because the model is created over this list.
        loadDbDescriptions( dbDescriptions );

        // Create form
        setIconImage( AppUtils.loadIcon( "dict00.gif", Peki.class ).getImage() );
        try {
            final String[] fieldNames = new String[] { "enabled", "description", "author", "column.1.lang", "column.3.lang" };
            // Shows the five listed fields of each entry, with the column defaults from
            // ColumnRegistry.defaults(null).
            this.tableModel = new HeaderTableModel( dbDescriptions, ColumnRegistry.defaults(null), fieldNames, new boolean[] { true }, this.logger );
            // Runs inside this try, so it sees the freshly built model before any component
            // exists.
            validateDataSources();
        }
        catch (Throwable e) {
            // Any failure while building the model or validating is logged and construction goes
            // on.
            this.logger.log("Create TableModel Error.", e);
        }

        // Must follow the model creation, since initComponents calls
        // table.setModel(this.tableModel).
        this.initComponents();
        // The tab added last in initComponents is removed again, so only the Prologue and Database
        // parameters tabs remain.
        this.tabs.remove( this.characterPanel );
        // The editor reports through the session built above, not the one passed in.
        this.parameterEditor.setReporter( this.logger );

        // Attach a editor
        this.table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        // From here on, every selection change goes through valueChanged, which fills
        // parameterEditor.
        this.table.getSelectionModel().addListSelectionListener( this );
        // Select a row
        if( this.tableModel.getRowCount() == 0) this.tableModel.clearRows();
        // Selecting row 0 fires valueChanged, which loads the first row into the editor.
        this.table.getSelectionModel().setSelectionInterval( 0, 0 );

        // Fit to a Screen
        AppUtils.placeWindowSize(this, 750, 550);
        this.logPanel.setStatus("Update fields");
        // Fills readmePane with the licence part of the read-me; AboutHelper.loadPane then fills
        // it as well.
        this.loadLicence();
        AboutHelper.loadPane(this.readmePane, null, this.logger);
        // Here logger is the constructor parameter, which shadows the field. With no session
        // passed in, the default locale is used.
        this.localeManager.setLocale( logger != null ? logger.getLocale() : Locale.getDefault() );
        // The calling window is closed only once this frame is fully built.
        if( mainView != null ) mainView.dispose();

    }

    /**
     * Called at startup and again after each locale change, so the licence text follows the
     * interface language.
     */
    private void loadLicence() {
        AppUtils.showHelp("read-me.html#licence" ,Peki.class, this.readmePane, this.logger);
    }

    /**
     * Turns off each enabled row whose datasource file does not exist in dataDirectory(). Example:
     * an enabled row naming a file absent from that folder ends with enabled = false. The loop
     * sits inside the try, so the first exception ends the scan and only the rows before it are
     * checked.
     */
    private void validateDataSources() {

        try {
            final File dataDir = dataDirectory();

            for( int ii = 0; ii < this.tableModel.getRowCount(); ii++ ) {

                final DataRecord row = this.tableModel.getRow(ii);
                // The file name is resolved relative to the data directory, never as an absolute
                // path.
                if( row.getBoolean("enabled") && ! new File( dataDir, row.getValue("datasource") ).exists() ) {
                    // Disable a row whose data source doesn't exist
                    row.setValue("enabled", false);
                }
            }
        }
        catch (Throwable e) {
            this.logger.log("InitValidation", e);
        }
    }

    /**
     * Applies a language picked from the Setup menu. The locale is resolved against this frame's
     * supported list, then the Create caption, read-me and editor are refreshed.
     */
    private void setInterfaceLocale( final java.util.Locale locale ) {

        final Locale resolvedLocale = Messages.resolveLocale(this, locale);
        this.localeManager.setLocale( resolvedLocale );
        // The caption index follows importing, so a language change during an import keeps the
        // stop caption.
        this.createButton.setText( this.localeManager.translate( this.buttonCaptions[importing? 1 : 0]) );

        AboutHelper.refresh(Peki.class);
        this.parameterEditor.setLocale( resolvedLocale );
        this.loadLicence();
        this.repaint();
    }

    /**
     * Switches between idle (true) and importing (false). It sets importing, tells the DbTable,
     * swaps the Create caption and icon, and turns the listed controls on or off. createButton is
     * not in the list, so it stays usable as the stop button.
     */
    private void setIdle( final boolean idle ) {

        // importing is the inverse of idle; the caption and icon below read it.
        this.importing = ! idle ;
        ((DbTable) this.table).setImporting( importing );
        this.createButton.setText(this.localeManager.translate(this.buttonCaptions[this.importing? 1 : 0]));
        this.createButton.setIcon( this.importing ? AppUtils.getCancelIcon() : AppUtils.getOkIcon() );

        // Controls that could change rows or files while the builder uses the model are turned off
        // during an import.
        final javax.swing.JComponent[] allComponents = new javax.swing.JComponent[] {
            this.validateButton, this.saveButton, this.exitButton,
            this.addRowButton, this.removeRowButton, this.applyButton, this.moveUpButton,
            this.saveMenuItem, this.applyMenuItem,
            this.table, this.parameterEditor
        };

        for( int i = 0; i < allComponents.length; i++ ) {
            allComponents[i].setEnabled( idle );
        }

    }

    /**
     * Hides and disposes the frame, then clears running, which releases any thread waiting in
     * showAndWait.
     */
    private void closeWindow() {

        this.setVisible(false);
        this.dispose();
        this.running = false;

        // Only the standalone frame (no host) ends the JVM; a hosted frame just closes.
        if( this.peki == null ) System.exit(0);
    }

    /**
     * ValueSink callback that ignores both arguments and always returns the frame to the idle
     * state (setIdle(true)), re-enabling the controls and restoring the Create caption.
     */
    public void set(int index, java.lang.Object value) {
        this.setIdle( true );
    }

    /**
     * Blocks the calling thread, polling every 500 ms, until closeWindow clears running. An
     * interrupt ends the wait silently. This must not be called on the event dispatch thread, or
     * the window could never process the Exit action. The window is shown on that thread, which
     * also lays out its pages.
     */
    public void showAndWait() {
        // Shown through invokeLater, so the caller's thread only schedules the show and then
        // waits.
        SwingUtilities.invokeLater( this::show );
        this.running = true;
        try {
            while( this.running ) Thread.sleep( 500 );
        } catch (Throwable ex) {}
    }

    // interface: LocaleProvider
    public Locale[] getLocales() {
        // Returns the shared static array itself, not a copy.
        return supportedLocales;
    }

    /** Load data description from a file */
    private java.util.ArrayList loadDbDescriptions( final java.util.ArrayList list ) {

        // Every entry is read from the same import.ini in the data directory.
        final java.io.File iniFile = importIniFile();
        // Upper bound of the scan. It grows as entries are found (see the loop comment).
        int loopEnd = 3;
        // The reference compared against each entry's datasource value.
        final String defValue = "datasource";

        // Scans entry indexes from 0 up to loopEnd. Each added entry pushes loopEnd to its index +
        // 3, so up to two missing indexes between entries, and three before the first, are
        // tolerated. Example: entries at 0, 1 and 4 give loopEnd 4 after index 1, then 7 after
        // index 4, and the scan stops after index 7.
        for( int ii = 0; ii <= loopEnd; ii++ ) {

            try {
                // Builds entry number ii from the ini file; the number selects which entry is
                // read.
                final ColumnRegistry db = new ColumnRegistry( ii, iniFile, this.logger );
                final String keyWord = db.getValue( "datasource" );
                // This is a reference comparison with the literal in defValue, not equals. An
                // entry is added, and the scan is extended, whenever the returned reference
                // differs from that literal.
                if( keyWord != defValue ) {
                    list.add( db );
                    loopEnd = ii + 3;
                }
            }
            catch (Throwable e) {
                // A failing index is logged and skipped. It does not push loopEnd further.
                this.logger.log("Can't create a DbDescription object.", e);
            }
        }

        // Returns the list it was given, now holding the found entries in index order.
        return list;
    }

    /**
     * Resolves to import.ini inside the data directory. If that directory cannot be located, the
     * DataException from resolveDataDir propagates.
     */
    public static java.io.File importIniFile() {
        // File path...
        return new java.io.File( CreateDBm.dataDirectory(), "import.ini" );
    }

    /**
     * First commits the row that was being edited (editing is turned off and the model is told the
     * row changed). Then the newly selected row goes into parameterEditor. A selection of -1 only
     * commits.
     */
    public void valueChanged(javax.swing.event.ListSelectionEvent e) {

        if( selectedRowIndex >= 0 ) {
            // disable editing a new row
            this.parameterEditor.disableEditing();
            // Tells the table that the committed row changed, so its cells are redrawn.
            this.tableModel.fireChange( selectedRowIndex, 0 );
        }

        // Saved before loading, so the next event commits this row.
        selectedRowIndex = this.table.getSelectedRow();

        if( selectedRowIndex >= 0 ) {
            DataRecord row = this.tableModel.getRow(selectedRowIndex);
            this.parameterEditor.setModel( row );
        }
    }

    /**
     * Locates a named configuration subdirectory through AppUtils.buildConfigFile. Any failure is
     * rethrown as a DataException naming the directory; it needs no throws clause, so it is
     * unchecked.
     */
    public static java.io.File resolveDataDir( final String dirName ) {
        
        try {
            return AppUtils.buildConfigFile(dirName, "" );
        }
        catch (Throwable e) {
            throw new DataException("Can't locate a subdirectory ("+ dirName  +")", e);
        }
    }

    /**
     * Folder holding the source files and import.ini.
     */
    public static java.io.File dataDirectory() {
        return resolveDataDir("datasource");
    }

    public static java.io.File databaseDirectory() {
        return resolveDataDir("database");
    }

    /**
     * Shows the first invalid parameter to the user and stops validation. It switches to the
     * parameters tab, selects the row holding this record and focuses the named field. It then
     * shows an error dialog and throws DataException, which checkParameters catches to return
     * false. Example: row 2 with a bad css gives "Parameter "db2.css" is not valid (...)".
     */
    private void reportInvalidParameter( final DataRecord row, final String columnName, final Object value ) {

        // Select a panel with database parameters
        this.tabs.setSelectedComponent( this.databasePanel );
        // Find a row
        int iRow = this.tableModel.getRowCount() - 1;
        while( iRow >= 0 && row != this.tableModel.getRow(iRow) ) iRow--;
        // Changing the selection fires valueChanged, so the row is loaded into the editor before
        // its field is looked up.
        this.table.setRowSelectionInterval( iRow, iRow );
        // Select a component
        javax.swing.JTextField field = this.parameterEditor.getField(columnName);
        if( field != null ) {
            field.selectAll();
            field.requestFocus();
        }

        // The "db" plus index prefix matches the keys saveIni writes for that row.
        final String msg = "Parameter \"db"+ iRow + "." + columnName + "\" is not valid (" + value + ").";
        javax.swing.JOptionPane.showMessageDialog(null, msg, "ERROR", javax.swing.JOptionPane.ERROR_MESSAGE );
        throw new DataException( msg );
    }

    /**
     * Each named column must hold a charset name that CodePage accepts; the first one that does
     * not is reported.
     */
    private void checkCharsets( final DataRecord row, final String[] colNames ) {

        for( int ii = 0; ii < colNames.length; ii++ ) {

            final String charsetName = row.getValue( colNames[ii] );

            // A failure here throws from reportInvalidParameter, so the remaining columns are not
            // checked.
            if( !CodePage.isSupported( charsetName ) ) {
                reportInvalidParameter( row, colNames[ii], charsetName );
            }
        }
    }

    /**
     * Each named column must name an existing regular file in the data directory, except the cases
     * allowed below.
     */
    private void checkFiles( final DataRecord row, final String[] colNames ) throws AppException {

        // True when the data-source file also carries the pronunciation, so no separate
        // pronunciation file is required.
        final boolean pronunciationInSource = ! row.getBoolean("datasource.withoutPronunciation");

        for( int ii = 0; ii < colNames.length; ii++ ) {

            String name = row.getValue( colNames[ii] );
            // A null value would throw here. checkParameters catches that as a general failure and
            // logs it.
            boolean valid = ( name.length() > 0 ) && ( new java.io.File(CreateDBm.dataDirectory(), name).isFile() );

            // The pronunciation column is accepted when pronunciationInSource is true; it and css
            // when they are empty. Example: css = "" is accepted, while datasource = "" is
            // reported. Column names are compared by identity, so they must be the same string
            // literals that checkParameters passes.
            if( !valid 
                    && ( colNames[ii] == "pronunciation" || colNames[ii] == "css" )
                    && ( pronunciationInSource && colNames[ii] == "pronunciation" || name.length() == 0 )) {
                valid = true;
            }

            if( ! valid ) {
                reportInvalidParameter( row, colNames[ii], name );
            }
        }
    }

    /**
     * Each language code must parse to a locale equal to one of the platform's available locales.
     */
    private void checkLocales( final DataRecord row, final String[] colNames ) {

        java.util.Locale found = null;
        java.util.Locale[] locales = java.util.Locale.getAvailableLocales();
        // Scanning starts at the last column, so with two bad columns the later one is reported.
        int iCol = colNames.length-1;
        String langCode = null;

        // Columns are checked from last to first; the first one without an available locale is
        // reported.
        while( iCol >= 0 ) {

            langCode = row.getValue( colNames[iCol] );
            found = AppUtils.parseLocale(langCode);

            // A linear search from the end of the available-locale list; iLocales ends at -1 when
            // nothing matches.
            int iLocales = locales.length - 1;
            while( iLocales >= 0 && ! locales[iLocales].equals(found) ) iLocales--;
            // Invalid Locale
            if( iLocales < 0 ) reportInvalidParameter( row, colNames[iCol], langCode );
            iCol--;
        }
    }

    /**
     * Each named column must hold a non-empty separator. Columns are checked last to first.
     */
    private void checkSeparators( final DataRecord row, final String[] colNames ) {

        for( int ii = colNames.length-1; ii >= 0; ii-- ) {

            final String value = row.getValue( colNames[ii] );

            if( ( value == null || value.length() == 0 ) ) {
                reportInvalidParameter( row, colNames[ii], value );
                break;
            }
        }
    }

    /**
     * Validates rows in table order. With validateEnabled true only enabled rows are checked; with
     * false every row is. For each row the order is charsets, files, locales, separators, and the
     * first invalid value ends the whole check. Returns false on that failure or on any other
     * error.
     */
    public boolean checkParameters( final boolean validateEnabled ) {

        // Test database parameters ...
        boolean ok = true;

        try {
            for( int iRow = 0; iRow < this.tableModel.getRowCount(); iRow++ ) {

                DataRecord row = this.tableModel.getRow( iRow );

                // Test only enabled parameters
                if( !validateEnabled || row.getBoolean( "enabled" ) ) {

                    // Chooses the pronunciation columns. When pronunciation comes with the data
                    // source, datasource.charset and datasource.separator are checked a second
                    // time instead.
                    final boolean pronunciationInSource = ! row.getBoolean("datasource.withoutPronunciation");

                    // Test charsets
                    checkCharsets( row, new String[] { "column.1.charset",
                                                       "column.2.charset",
                                                       "column.3.charset",
                                                       "datasource.charset",
                                                       pronunciationInSource ? "datasource.charset" : "pronunciation.charset"
                    });
                    // Test files ...
                    checkFiles( row, new String[] { "datasource", "css", "pronunciation" });
                    // Test locales ...
                    checkLocales( row, new String[] { "column.1.lang",
                                                      "column.3.lang"
                    });
                    // Separators
                    checkSeparators( row, new String[] { "datasource.separator",
                                                         pronunciationInSource ? "datasource.separator" : "pronunciation.separator"
                    });
                }

            }

        } catch(DataException e) {
            // user message
            ok = false;
        } 

        catch (Throwable e) {
            // Any other failure, such as a null column value, also fails validation and is logged.
            ok = false;
            this.logger.log( "Testing of parameters failed.", e);
        }

        return ok;
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        java.awt.GridBagConstraints gridBagConstraints;

        tabs = new javax.swing.JTabbedPane();
        prologuePanel = new javax.swing.JPanel();
        goodLuckLabel = new javax.swing.JLabel();
        imageLabel = new javax.swing.JLabel();
        prologueScroll = new javax.swing.JScrollPane();
        readmePane = new javax.swing.JTextPane();
        spacerPanel = new javax.swing.JPanel();
        databasePanel = new javax.swing.JPanel();
        tableScroll = new javax.swing.JScrollPane();
        // The table must be a DbTable, because setIdle and accept cast it.
        table = new DbTable();
        addRowButton = new javax.swing.JButton();
        removeRowButton = new javax.swing.JButton();
        applyButton = new javax.swing.JButton();
        moveUpButton = new javax.swing.JButton();
        parameterEditor = new LinterPanel();
        characterPanel = new javax.swing.JPanel();
        reconstructionField = new javax.swing.JTextField();
        createButton = new javax.swing.JButton();
        validateButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();
        exitButton = new javax.swing.JButton();
        // The status line is the logPanel field itself, so its messages appear in this layout.
        statusComponent = this.logPanel;
        menuBar = new javax.swing.JMenuBar();
        fileMenu = new javax.swing.JMenu();
        saveMenuItem = new javax.swing.JMenuItem();
        applyMenuItem = new javax.swing.JMenuItem();
        fileSeparator = new javax.swing.JSeparator();
        exitMenuItem = new javax.swing.JMenuItem();
        setupMenu = new javax.swing.JMenu();
        englishMenuItem = new javax.swing.JMenuItem();
        germanMenuItem = new javax.swing.JMenuItem();
        ukrainianMenuItem = new javax.swing.JMenuItem();
        czechMenuItem = new javax.swing.JMenuItem();
        helpMenu = new javax.swing.JMenu();
        helpMenuItem = new javax.swing.JMenuItem();
        helpSeparator = new javax.swing.JSeparator();
        aboutMenuItem = new javax.swing.JMenuItem();

        getContentPane().setLayout(new java.awt.GridBagLayout());

        setTitle("Create Database Frame");
        // Closing from the title bar goes through closeWindow.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                onWindowClosing( evt );
            }
        });

        prologuePanel.setLayout(new java.awt.GridBagLayout());

        goodLuckLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD | java.awt.Font.ITALIC, 16));
        goodLuckLabel.setForeground(new java.awt.Color(0, 51, 153));
        goodLuckLabel.setText("Good luck!");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.weighty = 0.02;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 10, 0);
        prologuePanel.add(goodLuckLabel, gridBagConstraints);

        // The picture is loaded from the classpath next to the application's classes.
        imageLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cz/ralronex/peki/pictures/dict03.gif")));
        imageLabel.setBorder(new javax.swing.border.EtchedBorder());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 0);
        prologuePanel.add(imageLabel, gridBagConstraints);

        prologueScroll.setBorder(new javax.swing.border.EtchedBorder(javax.swing.border.EtchedBorder.RAISED));
        prologueScroll.setMinimumSize(new java.awt.Dimension(350, 300));
        prologueScroll.setPreferredSize(new java.awt.Dimension(350, 300));
        readmePane.setEditable(false);
        readmePane.setOpaque(false);
        prologueScroll.setViewportView(readmePane);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
        prologuePanel.add(prologueScroll, gridBagConstraints);

        spacerPanel.setMinimumSize(new java.awt.Dimension(0, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weighty = 0.01;
        prologuePanel.add(spacerPanel, gridBagConstraints);

        tabs.addTab("Prologue", prologuePanel);

        databasePanel.setLayout(new java.awt.GridBagLayout());

        table.setModel(this.tableModel);
        tableScroll.setViewportView(table);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 4);
        databasePanel.add(tableScroll, gridBagConstraints);

        // Despite its caption, this button inserts a table row through createAction; database
        // creation is on createButton.
        addRowButton.setText("Create");
        addRowButton.setMargin(new java.awt.Insets(0, 5, 0, 5));
        addRowButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                createAction(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(4, 1, 1, 3);
        databasePanel.add(addRowButton, gridBagConstraints);

        removeRowButton.setText("Remove");
        removeRowButton.setMargin(new java.awt.Insets(0, 5, 0, 5));
        removeRowButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteRow(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 1, 1, 3);
        databasePanel.add(removeRowButton, gridBagConstraints);

        applyButton.setText("Apply");
        applyButton.setMargin(new java.awt.Insets(0, 5, 0, 5));
        applyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                commitEdit(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 1, 1, 3);
        databasePanel.add(applyButton, gridBagConstraints);

        moveUpButton.setText("Move Up");
        moveUpButton.setMargin(new java.awt.Insets(0, 5, 0, 5));
        moveUpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                moveRow(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 1, 1, 3);
        databasePanel.add(moveUpButton, gridBagConstraints);

        parameterEditor.setName("#");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 4);
        databasePanel.add(parameterEditor, gridBagConstraints);

        tabs.addTab("Database parameters", databasePanel);

        characterPanel.setLayout(new java.awt.GridBagLayout());

        reconstructionField.setEditable(false);
        reconstructionField.setText("Under reconstruction :-)");
        reconstructionField.setBorder(null);
        characterPanel.add(reconstructionField, new java.awt.GridBagConstraints());

        // This tab is added here and removed again in the constructor.
        tabs.addTab("Character setup", characterPanel);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 3, 10);
        getContentPane().add(tabs, gridBagConstraints);

        createButton.setIcon( AppUtils.getOkIcon() );
        createButton.setText("Create");
        // One button both starts and stops an import; startImport decides which from importing.
        createButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startImport(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 2, 2);
        getContentPane().add(createButton, gridBagConstraints);

        validateButton.setText("Validate");
        validateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Validate commits the current edit before checking enabled rows.
                applyAndValidate(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 2, 2);
        getContentPane().add(validateButton, gridBagConstraints);

        saveButton.setText("Save");
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveIni(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 2, 2);
        getContentPane().add(saveButton, gridBagConstraints);

        exitButton.setIcon( AppUtils.getCancelIcon() );
        exitButton.setText("Exit");
        // Exit stays clickable even when the focused field's input verifier would refuse to give
        // up focus.
        exitButton.setVerifyInputWhenFocusTarget(false);
        exitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitAction(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 2, 2);
        getContentPane().add(exitButton, gridBagConstraints);

        // Status strip across the full width below the buttons.
        statusComponent.setPreferredSize(new java.awt.Dimension(30, 17));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 2;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 2, 2);
        getContentPane().add(statusComponent, gridBagConstraints);

        fileMenu.setText("Exit");
        // Ctrl+S saves. Alt+S on the next item only applies the current edit.
        saveMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, java.awt.Event.CTRL_MASK));
        saveMenuItem.setText("Save");
        saveMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveIni(evt);
            }
        });

        fileMenu.add(saveMenuItem);

        applyMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, java.awt.Event.ALT_MASK));
        applyMenuItem.setText("Apply");
        applyMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                commitEdit(evt);
            }
        });

        fileMenu.add(applyMenuItem);

        fileMenu.add(fileSeparator);

        // Ctrl+Q closes the window like the Exit button.
        exitMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Q, java.awt.Event.CTRL_MASK));
        exitMenuItem.setText("Exit");
        exitMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitMenuAction(evt);
            }
        });

        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        setupMenu.setText("Setup");
        englishMenuItem.setIcon( AppUtils.loadCoreIcon("l_us.gif") );
        englishMenuItem.setText("English");
        englishMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setEnglishLocale(evt);
            }
        });

        setupMenu.add(englishMenuItem);

        germanMenuItem.setIcon( AppUtils.loadCoreIcon("l_de.gif") );
        germanMenuItem.setText("German");
        germanMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setGermanLocale(evt);
            }
        });

        setupMenu.add(germanMenuItem);

        ukrainianMenuItem.setIcon( AppUtils.loadCoreIcon("l_uk.gif") );
        ukrainianMenuItem.setText("Ukrainian");
        ukrainianMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setUkrainianLocale(evt);
            }
        });

        setupMenu.add(ukrainianMenuItem);

        czechMenuItem.setIcon( AppUtils.loadCoreIcon("l_cz.gif") );
        czechMenuItem.setText("Czech");
        czechMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setCzechLocale(evt);
            }
        });

        setupMenu.add(czechMenuItem);

        menuBar.add(setupMenu);

        helpMenu.setText("Help");
        // F1 opens help with no modifier.
        helpMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0));
        helpMenuItem.setIcon( AppUtils.loadCoreIcon("help2.gif") );
        helpMenuItem.setText("Help");
        helpMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showHelp(evt);
            }
        });

        helpMenu.add(helpMenuItem);

        helpMenu.add(helpSeparator);

        aboutMenuItem.setIcon( AppUtils.loadIcon("dict01.gif", Peki.class) );
        aboutMenuItem.setText("About");
        aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showAbout(evt);
            }
        });

        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        setJMenuBar(menuBar);

    }//GEN-END:initComponents

    private void setGermanLocale(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_setGermanLocale
        this.setInterfaceLocale(Messages.GERMAN);
}//GEN-LAST:event_setGermanLocale

    /**
     * Moves the selected row up one place, or down one place when Ctrl or Alt is held, and the
     * selection follows the row. Example: plain click with row 2 selected calls moveUp(2) and
     * selects row 1; with Ctrl it calls moveDown(2) and selects row 3. The first and last rows
     * cannot move past the ends.
     */
    private void moveRow(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_moveRow

        int rowIndex = this.table.getSelectedRow();
        int modifiers = evt.getModifiers();

        // Any non-zero bit of either mask counts as "move down".
        if( ( modifiers & ( java.awt.event.InputEvent.CTRL_MASK | java.awt.event.InputEvent.ALT_MASK ) ) > 0 ) {
            if( rowIndex < this.tableModel.getRowCount() - 1 ) {
                // Post-increment hands the old index to moveDown, then selects the row's new
                // position.
                this.tableModel.moveDown( rowIndex++ );
                this.table.changeSelection( rowIndex, 0, false, false);
            }
        }
        else if ( rowIndex > 0 ) {
            this.tableModel.moveUp( rowIndex );
            this.table.changeSelection( rowIndex - 1, 0, false, false);
        }

}//GEN-LAST:event_moveRow

    /**
     * The boolean from checkParameters is not used; an invalid value has already been shown by
     * reportInvalidParameter.
     */
    private void applyAndValidate(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_applyAndValidate

        this.commitEdit(evt);
        this.checkParameters(true);

}//GEN-LAST:event_applyAndValidate

    /**
     * Commits the current edit, then writes every row, enabled or not, to import.ini in table
     * order. Row i gets the key prefix "db" + i + "." (db0., db1., ...), so moving rows changes
     * their numbers in the file. A header line comes before row 0 and a "#" line before each later
     * row.
     */
    private void saveIni(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveIni

        this.commitEdit(evt);
        final StringBuffer buffer = new StringBuffer(256);
        // Write rows
        for( int iRows = 0; iRows < this.tableModel.getRowCount(); iRows++ ) {

            buffer.append( iRows == 0 ? "# Database Parameters:\n" :  "#\n" );
            DataRecord row = this.tableModel.getRow( iRows );
            // setPrefix changes the row object itself before its text is taken.
            row.setPrefix( "db" + iRows + '.' );
            buffer.append( row.toText(false, false) );
        }

        try {
            // Write file
            final java.io.File iniFile = importIniFile();
            final java.io.File parentDir = iniFile.getParentFile();
            // Creates the data directory when missing, so a first save can succeed.
            if( ! parentDir.isDirectory() ) parentDir.mkdirs();
            final TextBuffer textBuffer = new TextBuffer(buffer.toString());
            // A false return is turned into an exception so it reaches the same log and dialog
            // path.
            if( ! textBuffer.writeFile( iniFile ) ) throw new java.io.IOException( iniFile.getPath() );
        }
        catch (Throwable e) {
            final String msg = "Parameters can't be saved into file: import.ini";
            this.logger.log( msg, e);
            javax.swing.JOptionPane.showMessageDialog(null, msg, "ERROR", javax.swing.JOptionPane.ERROR_MESSAGE );
        }
    }//GEN-LAST:event_saveIni

    /**
     * Turns off editing of the selected row, tells the table the row changed and returns focus to
     * the table. Nothing happens when no row is selected.
     */
    private void commitEdit(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_commitEdit

        final int currentRow = this.table.getSelectedRow();

        if( currentRow >= 0 ) {
            // disable editing a new row
            this.parameterEditor.disableEditing();
            this.tableModel.fireChange( currentRow, 0 );
            this.table.requestFocus();
        }

    }//GEN-LAST:event_commitEdit

    /**
     * Removes the selected row and then selects the row now at that index, or the new last row.
     * Example: 3 rows with row 2 removed leaves 2 rows and selects row 1. Removing the only row
     * leaves no selection.
     */
    private void deleteRow(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deleteRow


        int currentRow = this.table.getSelectedRow();

        if( currentRow >= 0 ) {

            this.tableModel.removeRow(currentRow);

            if( currentRow >= this.tableModel.getRowCount() ) currentRow = this.tableModel.getRowCount()-1;
            if( currentRow >= 0 ) this.table.getSelectionModel().setSelectionInterval(currentRow, currentRow );
            this.table.requestFocus();
        }

    }//GEN-LAST:event_deleteRow

    /**
     * Asks the model to insert a row at the selected index, which is -1 when nothing is selected.
     * The selection then goes to the last row, whatever position insertRow used.
     */
    private void createAction(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_createAction

        this.tableModel.insertRow( this.table.getSelectedRow() );
        final int lastRow = this.tableModel.getRowCount()-1;
        this.table.changeSelection( lastRow, 0, true, false );
    }//GEN-LAST:event_createAction

    private void setUkrainianLocale(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_setUkrainianLocale
        // Same locale as the Ukrainian entry in supportedLocales.
        this.setInterfaceLocale( new Locale("uk", "UA") );
    }//GEN-LAST:event_setUkrainianLocale

    private void setEnglishLocale(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_setEnglishLocale
        this.setInterfaceLocale(Messages.ENGLISH);
    }//GEN-LAST:event_setEnglishLocale

    private void setCzechLocale(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_setCzechLocale
        this.setInterfaceLocale(Messages.CZECH);
    }//GEN-LAST:event_setCzechLocale

    private void showHelp(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showHelp
        AboutHelper.show( Peki.class, this.logger ); 
    }//GEN-LAST:event_showHelp

    /**
     * Any failure to build the About dialog is logged and nothing is shown.
     */
    private void showAbout(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showAbout
        try {
            AppUtils.showAboutDialog( this, "1.21", "freeware"
                            ,"http://peki.example/", AppUtils.formatClassDate(this, this.logger )
                            ,"NetBeans IDE 4.1", Messages.loadString(Peki.class, ".About.translators", this.logger.getLocale())
                            ,this.localeManager.getLocale(), AppUtils.loadIcon( "dict00.gif", Peki.class) );
        }
        catch (Throwable e) {
            this.logger.log("About", e);
        }
    }//GEN-LAST:event_showAbout

    private void exitAction(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exitAction
        this.closeWindow();
    }//GEN-LAST:event_exitAction

    /**
     * Toggles the import. While importing, it asks the builder to cancel and returns; the frame
     * stays busy until set is called, because that is the only place that calls setIdle(true).
     * When idle, it commits and validates, then builds the builder, locks the frame and starts the
     * builder on a new thread.
     */
    private void startImport(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_startImport

        try {
            if( this.importing ) {
                // Cancel only signals the builder; it does not change the frame state here.
                this.importWorker.cancel();
                return;
            }

            this.commitEdit(evt);
            if ( this.checkParameters(true) ) {


                this.commitEdit(evt);
                // The builder receives this frame as its sink, the shared table model, the session
                // and the editor's two directory values.
                this.importWorker = new DatabaseBuilder( this, tableModel, this.logger
                                                ,this.parameterEditor.dataSourceDir, this.parameterEditor.databaseDir  );
                // Locked before the thread starts, so the controls are disabled before the builder
                // can call back.
                this.setIdle( false );
                // The builder runs off the event dispatch thread; it reaches the table through
                // accept.
                new Thread(this.importWorker).start();
            }

        }
        catch (Throwable e) {
            // Errors while starting are logged and shown. The frame stays in the idle state, since
            // setIdle runs only after the worker is built.
            this.logger.log(null, e);
            javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(), "Error", javax.swing.JOptionPane.ERROR_MESSAGE );
        }

    }//GEN-LAST:event_startImport

    /**
     * Menu route to the same closing path as the Exit button.
     */
    private void exitMenuAction(java.awt.event.ActionEvent evt) {
        this.closeWindow();
    }

    private void onWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_onWindowClosing
        // Closing from the title bar acts as the Exit button and menu item.
        this.closeWindow();
    }//GEN-LAST:event_onWindowClosing

    /**
     * A String updates the status line. A DataRecord is handed to the table on the event dispatch
     * thread, and the calling thread is blocked until that is done. Any other value is ignored.
     */
    public void accept( java.lang.Object value ) {
        // Status text is set directly from the calling thread.
        if( value instanceof java.lang.String ) {
            this.logPanel.setStatus( (java.lang.String) value );
        }
        else if( value instanceof DataRecord ) {
            try {
                // invokeAndWait makes each caller wait until the table has taken a record, so
                // records from one thread reach the table in order.
                SwingUtilities.invokeAndWait( new Runnable() {
                            public void run() {
                                ((DbTable) table).accept(value);
                            }
                        });
            } catch (Throwable ex) {}

        }
    }// implements: ValueSink

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton applyButton;
    /**
     * Disabled during imports like the Apply button.
     */
    private javax.swing.JMenuItem applyMenuItem;
    private javax.swing.JMenuItem aboutMenuItem;
    private javax.swing.JPanel characterPanel;
    private javax.swing.JMenuItem czechMenuItem;
    /**
     * Start and stop toggle; it is left out of setIdle's list so it stays enabled during an
     * import.
     */
    private javax.swing.JButton createButton;
    private javax.swing.JPanel databasePanel;
    private javax.swing.JMenuItem englishMenuItem;
    private javax.swing.JButton exitButton;
    private javax.swing.JMenuItem exitMenuItem;
    private javax.swing.JMenu fileMenu;
    private javax.swing.JSeparator fileSeparator;
    private javax.swing.JMenuItem germanMenuItem;
    private javax.swing.JLabel goodLuckLabel;
    private javax.swing.JMenu helpMenu;
    private javax.swing.JMenuItem helpMenuItem;
    private javax.swing.JSeparator helpSeparator;
    private javax.swing.JLabel imageLabel;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JButton removeRowButton;
    private javax.swing.JButton moveUpButton;
    /**
     * Editor for the selected row. It also supplies dataSourceDir and databaseDir to each
     * DatabaseBuilder.
     */
    private LinterPanel parameterEditor;
    private javax.swing.JPanel prologuePanel;
    private javax.swing.JScrollPane prologueScroll;
    private javax.swing.JTextField reconstructionField;
    private javax.swing.JTextPane readmePane;
    /**
     * Captioned "Create", but it adds a table row.
     */
    private javax.swing.JButton addRowButton;
    private javax.swing.JMenuItem saveMenuItem;
    private javax.swing.JButton saveButton;
    private javax.swing.JMenu setupMenu;
    private javax.swing.JPanel spacerPanel;
    /**
     * Same object as logPanel.
     */
    private javax.swing.JPanel statusComponent;
    /**
     * Always holds the DbTable made in initComponents; setIdle and accept rely on that cast.
     */
    private javax.swing.JTable table;
    private javax.swing.JScrollPane tableScroll;
    private javax.swing.JTabbedPane tabs;
    private javax.swing.JMenuItem ukrainianMenuItem;
    private javax.swing.JButton validateButton;
    // End of variables declaration//GEN-END:variables

}
