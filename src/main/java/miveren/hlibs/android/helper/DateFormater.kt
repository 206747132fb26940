/*
 * Static helpers that format the current time, or a given date, with SimpleDateFormat and name
 * weekdays in Vietnamese. Each call builds a new formatter that uses the default locale and time
 * zone. The exception is fromJSString, which parses in UTC.
 */
package miveren.hlibs.android.helper

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

open class DateFormater {

    companion object {

        /**
         * The clock is formatted in 12-hour form and the suffix is "sáng" when AM_PM is 0 (AM) and
         * "chiều" otherwise. For example, 14:05 gives "02:05 chiều".
         */
        val timeShortVi: String
            get() {
                val sdf = SimpleDateFormat("hh:mm")
                val c = Calendar.getInstance()
                val hhmm = sdf.format(Date())
                val amPm = c.get(Calendar.AM_PM)
                val buoi: String

                buoi = if (amPm == 0) "sáng" else "chiều"

                return "$hhmm $buoi"
            }

        val time: String
            get() {
                // hh is the 12-hour field and there is no AM/PM marker, so 14:05:09 and 02:05:09
                // both give "02:05:09".
                val sdf = SimpleDateFormat("hh:mm:ss")
                return sdf.format(Date())
            }

        val dateShortVi: String
            get() {
                val sdf = SimpleDateFormat("dd/MM/yyyy")
                return sdf.format(Date())
            }

        @Throws(ParseException::class)
        fun fromJSString(dateJS: String): Date {
            val date: Date
            val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            df.timeZone = TimeZone.getTimeZone("UTC")
            date = df.parse(dateJS)
            return date
        }

        fun getDateShortVi(date: Date?): String {
            val sdf = SimpleDateFormat("dd/MM/yyyy")
            return sdf.format(date)
        }

        fun getDateTimeVi(date: Date?): String {
            // This pattern uses 24-hour HH, unlike the 12-hour getters above.
            val sdf = SimpleDateFormat("HH:mm dd/MM/yyyy")
            return sdf.format(date)
        }


        /**
         * getFormat and format behave the same: each formats now with the caller's pattern. An
         * invalid pattern throws IllegalArgumentException when the formatter is built.
         */
        fun getFormat(fm: String?): String {
            val sdf = SimpleDateFormat(fm)
            return sdf.format(Date())
        }

        fun format(fm: String?): String {
            val sdf = SimpleDateFormat(fm)
            return sdf.format(Date())
        }


        /**
         * 12-hour digits with no separators, so 14:05:09 gives "020509".
         */
        val niceTime: String
            get() {
                val sdf = SimpleDateFormat("hhmmss")
                return sdf.format(Date())
            }


        val year: String
            get() {
                val sdf = SimpleDateFormat("yyyy")
                return sdf.format(Date())
            }


        val month: String
            get() {
                val sdf = SimpleDateFormat("MM")
                return sdf.format(Date())
            }
        val day: String
            get() {
                val sdf = SimpleDateFormat("dd")
                return sdf.format(Date())
            }

        val viDateOfWeek: String
            get() {
                val cal = Calendar.getInstance()
                return getViDateOfWeek(cal)
            }

        /**
         * Calendar numbers the weekdays from SUNDAY = 1 to SATURDAY = 7. Any other value yields an
         * empty string.
         */
        fun getViDateOfWeek(calendar: Calendar): String {
            return when (calendar[Calendar.DAY_OF_WEEK]) {
                1 -> "chủ nhật"
                2 -> "thứ hai"
                3 -> "thứ ba"
                4 -> "thứ tư"
                5 -> "thứ năm"
                6 -> "thứ sáu"
                7 -> "thứ bảy"
                else -> ""
            }
        }

        /**
         * Same mapping as getViDateOfWeek, in short form: Sunday is "CN" and Monday to Saturday
         * are "T2" to "T7".
         */
        fun getVSDOW(calendar: Calendar): String {

            return when (calendar[Calendar.DAY_OF_WEEK]) {
                1 -> "CN"
                2 -> "T2"
                3 -> "T3"
                4 -> "T4"
                5 -> "T5"
                6 -> "T6"
                7 -> "T7"
                else -> ""
            }
        }
    }

}
