/*
 * Declares an empty class with no fields or methods.
 */
package app.snap.view;

public class ZoomPlaceholder {
}
