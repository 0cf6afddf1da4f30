/*
 * Keeps a back/forward list of visited pages, each stored as a URL, string or frame hyperlink
 * event, with carretPos indexing the current entry. push records a page after the current one and
 * drops any forward entries; goBack and goForward move carretPos and return that entry; navigate
 * loads it into a JEditorPane.
 */
package app.ui;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * History of visited pages.
 */
public class PageHistory {
  /**
   * Owner AppSession object.
   */
  public AppSession owner;
  
  private ArrayList history;
  
  /**
  * Position of current page.
  */
  public int carretPos = -1;
  
  /**
   * Create page history. Don't add first page.
   */
  public PageHistory(AppSession owner) {
    this(null, owner);
  }
  
  /**
   * Create page history. Add first page afterwards.
   */
  public PageHistory(Object url, AppSession owner) {
    this.owner = owner;
    history = new ArrayList(4);
    if (url != null)
      push(url);
  }
  
  public boolean canGoForward() {
    return carretPos < history.size() - 1;
  }
  
  public boolean canGoBack() {
    return carretPos > 0;
  }
  
  public void navigate(boolean forward, JEditorPane editor) throws IOException {
    Object url = forward ? goForward() : goBack();
    // At either end goForward or goBack returns null, which matches no branch, so the editor is
    // left unchanged.
    if (url instanceof HTMLFrameHyperlinkEvent) {
      ((HTMLDocument) editor.getDocument())
          .processHTMLFrameHyperlinkEvent((HTMLFrameHyperlinkEvent) url);
    } else if (url instanceof URL) {
      editor.setPage((URL) url);
    } else if (url instanceof String) {
      editor.setPage((String) url);
    }
  }
  
  public Object goForward() {
    return canGoForward() ? history.get(++carretPos) : null;
  }
  
  public Object goBack() {
    return canGoBack() ? history.get(--carretPos) : null;
  }
  
  public void push(Object url) {
    ++carretPos;
    if (carretPos == history.size()) {
      history.add(url);
    } else {
      // Example: four entries with carretPos at 1; push sets carretPos to 2, overwrites entry 2
      // and removes entry 3, leaving three.
      history.set(carretPos, url);
      for (int i = history.size() - 1; i > carretPos; --i)
        history.remove(i);
    }
  }
}
