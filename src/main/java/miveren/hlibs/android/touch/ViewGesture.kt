/*
 * Declares the ViewGesture class, which has no members or behavior.
 */
package miveren.hlibs.android.touch

class ViewGesture {

}
