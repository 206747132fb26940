/*
 * Supplier that takes no arguments and returns a value of type T.
 */
package miveren.hlibs.java;

public interface F <T> {
    T f ();
}
