/*
 * Checks the main window's language switch from end to end. It builds the sample databases, opens
 * the window and clicks the Czech menu item. It then checks that the locale, the menu, a button,
 * the title and the table headers read in Czech, and that the English item, now labelled in Czech,
 * switches the window back.
 */
package cz.ralronex.peki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JWindow;

import org.junit.Test;

import app.ui.Messages;
import app.ui.TestSupport;

/**
 * Setup > Czech translates the main window through its own menu item.
 */
public class LanguageTest {

    @Test
    public void czechMenuItemTranslatesTheWindow() throws Exception {
        TestSupport.buildSampleDatabases();
        final Peki peki = new Peki(new JWindow());
        try {
            TestSupport.edt(new Runnable() {
                public void run() {
                    TestSupport.find(peki.getJMenuBar(), JMenuItem.class, "Czech").doClick();
                }
            });
            assertEquals(Messages.CZECH, Messages.currentLocale());
            assertTrue(TestSupport.find(peki.getJMenuBar(), JMenu.class, "Soubor") != null);
            assertTrue(TestSupport.find(peki, JButton.class, "Předchozí") != null);
            assertTrue(peki.getTitle(), peki.getTitle().startsWith("Slovník PEKI - Angličtina - Čeština"));
            assertEquals("Angličtina", peki.getWordTable().getModel().getColumnName(0));
            assertEquals("Výslovnost", peki.getWordTable().getModel().getColumnName(1));
            TestSupport.edt(new Runnable() {
                public void run() {
                    // After the switch the English item is found by its Czech label, so this
                    // lookup also shows that the menu items themselves were retranslated.
                    TestSupport.find(peki.getJMenuBar(), JMenuItem.class, "Angličtina").doClick();
                }
            });
            assertTrue(TestSupport.find(peki.getJMenuBar(), JMenu.class, "File") != null);
        } finally {
            // The window is disposed in finally so that a failed assertion does not leave it open
            // for later tests.
            peki.dispose();
        }
    }
}
