/*
 * An empty public class in this package, with no members.
 */
package app.util.forward;

public class EmptyUtilPlaceholder {}
