/*
 * Callback that takes two values, of types T and T1, returning nothing.
 */
package miveren.hlibs.java;

public interface A1 <T,T1> {
    void a (T value,T1 value1);
}
