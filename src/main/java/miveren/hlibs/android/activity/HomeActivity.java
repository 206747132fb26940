/*
 * Adds no members of its own; all behaviour comes from HActivity.
 */
package miveren.hlibs.android.activity;

public class HomeActivity extends HActivity {
}
