/*
 * Anything that can hand out a set of AWT containers.
 */
package app.ui;

import java.awt.Container;

public interface ContainerSource {
    Container[] getContainers();
}
