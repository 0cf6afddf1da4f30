package app.ui;

import java.awt.Container;

/**
 * Decorator interface for decorating a whole container at once (as opposite
 * to decorating of individual elements)
 */
public interface ContainerDecorator {
	/**
	 * Changes the given container in place; nothing is returned.
	 */
	public void decorate(Container container);
}
