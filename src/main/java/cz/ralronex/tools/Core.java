package cz.ralronex.tools;

/**
 * Anchor of the shared tools resources: its package holds the core icons and the Core message
 * bundle, and its location is the program folder.
 */
public class Core {
}
