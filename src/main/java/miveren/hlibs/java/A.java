/*
 * Callback that takes one value of type T and returns nothing.
 */
package miveren.hlibs.java;

public interface A <T> {
    void a (T value);
}
