/*
 * Function from one T1 argument to a T result; the result type comes first.
 */
package miveren.hlibs.java;

public interface F1 <T,T1> {
    T f (T1 value1);
}
