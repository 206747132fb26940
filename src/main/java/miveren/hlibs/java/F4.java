/*
 * Function of four arguments, typed T1 to T4, returning a result of type T.
 */
package miveren.hlibs.java;

public interface F4 <T,T1,T2,T3,T4> {
    T f (T1 value1, T2 value2, T3 value3, T4 value4);
}
