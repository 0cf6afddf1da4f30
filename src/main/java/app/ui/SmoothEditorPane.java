package app.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.IOException;

import javax.swing.JEditorPane;

/**
 * JEditorPane which applies rendering hints before painting.
 * 
 */
public class SmoothEditorPane extends JEditorPane {
  public SmoothEditorPane() {
    super();
  }
  
  /**
   * Creates an editor pane with the specified content type and text.
   */
  public SmoothEditorPane(final String type, final String text) {
    super(type, text);
  }
  
  /**
   * Creates an editor pane initialized with the content retrieved from the given URL.
   */
  public SmoothEditorPane(final String url) throws IOException {
    super(url);
  }
  
  /**
   * Hints go on the Graphics before super.paint so all painting through it uses them; the cast
   * requires a Graphics2D.
   */
  public void paint(final Graphics g) {
    AppUtils.applyRenderingHints((Graphics2D) g);
    super.paint(g);
  }
}
