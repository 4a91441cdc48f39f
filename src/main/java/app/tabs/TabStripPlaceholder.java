/*
 * Declares an empty class with no fields or methods.
 */
package app.tabs;

public class TabStripPlaceholder {
}
