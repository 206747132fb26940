/*
 * Abstract base that adds nothing; all behaviour comes from HPrefrenceActivity.
 */
package miveren.hlibs.android.activity;

import miveren.hlibs.android.longtimes.HPrefrenceActivity;

public abstract class AppCompatPreferenceActivity extends HPrefrenceActivity {

}
