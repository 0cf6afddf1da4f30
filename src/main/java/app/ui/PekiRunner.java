/*
 * Runnable that starts a search from the Peki field, skipping the call while an earlier run is
 * still marked as in progress. Any Throwable is printed, and the running flag is cleared
 * afterwards.
 */
package app.ui;

import cz.ralronex.peki.Peki;

public class PekiRunner implements Runnable {
    private Peki peki;
    private boolean running = false;
    private boolean enabled = true;

    public PekiRunner(Peki peki) { this.peki = peki; }
     
    public void run() {
        if (!running && enabled) {
            running = true;
            try {
                peki.searchFromField();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            running = false;
        }
    }
}
