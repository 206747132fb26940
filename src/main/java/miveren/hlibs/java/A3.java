/*
 * Callback taking four values, typed T to T3 in order, with no result.
 */
package miveren.hlibs.java;

public interface A3 <T,T1,T2,T3> {
    void a (T value,T1 value1,T2 value2, T3 value3);
}
