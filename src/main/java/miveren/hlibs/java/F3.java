/*
 * Function of three arguments, typed T1 to T3, returning a T.
 */
package miveren.hlibs.java;

public interface F3 <T,T1,T2,T3> {
    T f (T1 value1,T2 value2,T3 value3);
}
