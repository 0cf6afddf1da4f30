package app.ui;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Window without a frame that shows a picture while the program starts.
 */
public class SplashWindow extends JWindow {

    private SplashWindow(Icon icon) {
        JLabel picture = new JLabel(icon);
        picture.setBorder(BorderFactory.createRaisedBevelBorder());
        getContentPane().add(picture);
        pack();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 2);
    }

    /** Shows a splash window with the picture, centred on the screen; dispose() closes it. */
    public static SplashWindow create(Icon icon) {
        SplashWindow splash = new SplashWindow(icon);
        splash.setVisible(true);
        return splash;
    }
}
