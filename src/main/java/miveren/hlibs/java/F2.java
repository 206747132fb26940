/*
 * Function of a T1 and a T2 argument that returns a T; the result type is listed first.
 */
package miveren.hlibs.java;

public interface F2 <T,T1,T2> {
    T f (T1 value1,T2 value2);
}
