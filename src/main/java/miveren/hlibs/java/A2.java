/*
 * Callback taking three values, of types T, T1 and T2, with no result.
 */
package miveren.hlibs.java;

public interface A2 <T,T1,T2> {
    void a (T value,T1 value1,T2 value2);
}
