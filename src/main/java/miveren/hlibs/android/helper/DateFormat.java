package miveren.hlibs.android.helper;

/**
 * reference class for DateFormater
 */
public class DateFormat extends DateFormater {
}
