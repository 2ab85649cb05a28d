/*
 * Formats and slices dates for day, week, month and year navigation, and runs small view
 * animations and window inset setup. The date helpers create a new SimpleDateFormat and Calendar
 * on each call, so no formatter state is shared between calls or threads. The range builders chain
 * through epochToDay and dayToEpoch. A day becomes an English "MMM dd, yyyy" string, is cut into
 * the first day of its month or year, is parsed back to local midnight, and is then stepped one
 * day at a time until the month or year text changes. Clock strings use the default locale, while
 * day strings stay in English so the slicing offsets hold.
 */
package com.rendalin.colorpicker.models;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static date, time and animation helpers. Date strings use the "MMM dd, yyyy" pattern with
 * English month names in the default time zone, and several methods slice them at fixed offsets:
 * month at 0–3, day at 4–6, year from 8.
 */
public class Functions {

    /**
     * The duration argument becomes the start offset, so it delays the start in milliseconds; how
     * long the animation runs comes from the anim resource itself.
     */
    public static void animateView(Context context, View view, int anim, long duration) {
        Animation animation = AnimationUtils.loadAnimation(context, anim);
        animation.setStartOffset(duration);
        view.startAnimation(animation);
    }

    /**
     * Returns a ChangeBounds transition that animates size and position changes with a slow start
     * and a slow end; duration is in milliseconds.
     */
    public static Transition getAccelerateDecelerate(int duration) {
        Transition transition = new ChangeBounds();
        transition.setInterpolator(new AccelerateDecelerateInterpolator());
        transition.setDuration(duration);
        return transition;
    }

    /**
     * Same ChangeBounds setup, but the motion bounces at the end of its path before it settles.
     */
    public static Transition getBounceTransition(int duration) {
        Transition transition = new ChangeBounds();
        transition.setInterpolator(new BounceInterpolator());
        transition.setDuration(duration);
        return transition;
    }

    /**
     * Moves slightly backwards before starting and past the target before settling; a larger
     * tension makes both swings bigger.
     */
    public static Transition getAnticipateOverShoot(int duration, float tension) {
        Transition transition = new ChangeBounds();
        transition.setInterpolator(new AnticipateOvershootInterpolator(tension));
        transition.setDuration(duration);
        return transition;
    }

    /**
     * Counts the TextView up or down from start to end over duration milliseconds, slowing near
     * the end; each frame shows the grouped number followed by the result suffix, so animating 0
     * to 12500 ends on "12,500" plus the suffix, with separators from the default locale.
     */
    public static void startCountAnimation(TextView view, String result, int duration, int start, int end) {
        DecimalFormat format = new DecimalFormat("###,###,###");
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated value is an Integer because the animator was built with ofInt, so
                // parsing its text gives back the same int for formatting.
                String x = format.format(Integer.parseInt(valueAnimator.getAnimatedValue().toString()));
                view.setText(x + result);
            }
        });

        animator.start();
    }

    /**
     * Takes effect only on API 35 and above; on older versions the method does nothing. When
     * appearance is true the light status bar flag is cleared, giving light icons, and false sets
     * it, giving dark icons.
     */
    public static void applyEdgeToEdge(Activity activity, View topWindow, boolean appearance, BottomNavigationView navView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Window window = activity.getWindow();
            WindowInsetsController insetsController = window.getInsetsController();

            if(insetsController != null) {
                if (appearance) {
                    insetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                } else {
                    insetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                }

                // Once content draws under the system bars, the listeners below must add the bar
                // sizes back as padding.
                window.setDecorFitsSystemWindows(false);
            }

            if(topWindow != null) {
                topWindow.setOnApplyWindowInsetsListener((v, insets) -> {
                    // The top view is padded by the system bar height on top and the system bar
                    // height at the bottom, so its content stays clear of both bars; the insets
                    // are returned unconsumed.
                    v.setPadding(0, insets.getInsets(WindowInsets.Type.systemBars()).top, 0, insets.getInsets(WindowInsets.Type.systemBars()).bottom);
                    return insets;
                });
            }

            if(navView != null){
                // The navigation view has all of its padding set to zero each time insets arrive,
                // so it keeps no inset spacing of its own.
                navView.setOnApplyWindowInsetsListener((v, insets) -> {
                    int padding = insets.getInsets(WindowInsets.Type.systemBars()).bottom;
                    v.setPadding(0, 0, 0, 0);
                    return insets;
                });
            }
        }
    }

///////////////////////////////////////////////////
//// Time Conversion Functions ////////////////////
///////////////////////////////////////////////////

    public static String formatCountdownText(int millis) {
        // Integer division drops leftover milliseconds: 65999 becomes 65 seconds, which is then 1
        // minute and 5 seconds.
        int time = millis / 1000;
        int clocktime_min = time / 60;
        int clocktime_sec = time % 60;

        // Both parts are zero padded, giving "01:05"; minutes of 100 or more simply widen the
        // field.
        String clockTime = String.format(Locale.getDefault(), "%02d:%02d", clocktime_min, clocktime_sec);

        // Only one leading zero is removed, so "01:05" becomes "1:05" and zero millis becomes
        // "0:00".
        if (clockTime.charAt(0) == '0') {
            clockTime = clockTime.substring(1);
        }

        return clockTime;
    }

    // From 17:30 to 5:30 PM
    public static String numToTime(int hours, int minutes) throws Exception{
        // Joins the numbers without padding, so 17 and 30 give "17:30". The 24-hour pattern parses
        // that, and the 12-hour pattern prints "5:30 PM" with the default locale's AM/PM text.
        String hour = hours + ":" + minutes;
        SimpleDateFormat militaryTime = new SimpleDateFormat("HH:mm");
        SimpleDateFormat time = new SimpleDateFormat("h:mm a");
        Date d = militaryTime.parse(hour);
        return time.format(d);
    }

    // From Jun 24, 2023 8:32:54 PM to 8:32 PM
    public static String simplifyClockTime(String clockTime) throws Exception{
        // Input must match the full date-and-time pattern in the default locale, otherwise parse
        // throws a ParseException to the caller.
        SimpleDateFormat clock_form = new SimpleDateFormat("MMM dd, yyyy h:mm:ss aa");
        Date time = clock_form.parse(clockTime);

        SimpleDateFormat simplified_form = new SimpleDateFormat("h:mm a");
        return simplified_form.format(time);
    }

    // From Jun 24, 2023 8:32:54 PM to Jun 24, 2023
    public static String simplifyDay(String originalTime) throws Exception{
        // Parsing uses the default locale but the output is pinned to English, so the result can
        // be fed to dayToEpoch and to the range helpers that slice by offset.
        SimpleDateFormat og_form = new SimpleDateFormat("MMM dd, yyyy h:mm:ss aa");
        Date d = og_form.parse(originalTime);

        SimpleDateFormat new_form = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        return new_form.format(d);
    }

    // From current time to 8:32 PM
    public static String simplifyClockTime() throws Exception {
        // Formats the current moment in the same shape as the one-argument overload's output, for
        // example "8:32 PM".
        long epoch = System.currentTimeMillis();
        SimpleDateFormat myFormat = new SimpleDateFormat("h:mm a");
        Date d = new Date(epoch);
        return myFormat.format(d);
    }

    // From epoch time to 8:32 PM
    public static String epochToTime(long epoch) throws Exception {
        // The doubled aa gives the same AM/PM marker as a single a, so this output matches the
        // other clock strings.
        SimpleDateFormat myFormat = new SimpleDateFormat("h:mm aa");
        Date d = new Date(epoch);
        return myFormat.format(d);
    }

    // From epoch to Jun 24, 2023 8:32:54 PM
    public static String epochToFullTime(long epoch) throws Exception {
        // Produces exactly the pattern that simplifyClockTime(String) and simplifyDay parse, so
        // these strings round-trip while the default locale stays the same.
        SimpleDateFormat myFormat = new SimpleDateFormat("MMM dd, yyyy h:mm:ss aa");
        Date d = new Date(epoch);
        return myFormat.format(d);
    }

    // From epochTime to Jun 24, 2023
    public static String epochToDay (long endingEpoch) {
        try {
            // English month names keep the first three characters equal to the month abbreviation
            // the range builders compare; any exception yields an empty string instead of
            // propagating.
            SimpleDateFormat myFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
            Date date = new Date(endingEpoch);
            return myFormat.format(date);
        } catch(Exception ex) {
            return "";
        }
    }

    // From Jun 24, 2023 to epochTime (start of day)
    public static long dayToEpoch (String date) throws Exception {
        SimpleDateFormat alternate_form = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        // Parses to midnight at the start of that day in the default time zone; text that does not
        // match throws a ParseException.
        Date time = alternate_form.parse(date);
        return time.getTime();
    }

    // From Jun 24, 2023 to Jun 25, 2023
    public static String nextDay(String date) throws Exception {
        SimpleDateFormat alternate_form = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        // Going through dayToEpoch starts from local midnight, and Calendar.add rolls over month
        // and year ends, so "Dec 31, 2023" gives "Jan 01, 2024".
        calendar.setTime(new Date(Functions.dayToEpoch(date)));
        calendar.add(Calendar.DATE, 1);
        return alternate_form.format(calendar.getTime());
    }

    // From Jun 24, 2023 to Jun 23, 2023
    public static String previousDay(String date) throws Exception{
        SimpleDateFormat alternate_form = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(Functions.dayToEpoch(date)));
        // Mirrors nextDay one day back; "Mar 01, 2024" gives "Feb 29, 2024" because the calendar
        // applies leap years.
        calendar.add(Calendar.DATE, -1);
        return alternate_form.format(calendar.getTime());
    }

    // Description: The given number of days before a certain date, goes back one day per iteration
    // From June 24, 2023 and 3 to (21, 22, 23), oldest first
    public static ArrayList<String> pastXDays(long dayRelativeToToday, int numOfDays) throws Exception{

        ArrayList<String> theseWeek = new ArrayList<>();
        SimpleDateFormat alternate_form = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(dayRelativeToToday));
        // The start day itself is excluded: the first entry taken is the day before.
        calendar.add(Calendar.DATE, -1);

        for (int i = 0; i < numOfDays; i++) {
            // Inserting at index zero while walking backwards puts the oldest day first. From Jun
            // 24 with 3, the walk reads Jun 23, 22, 21 and the list ends as Jun 21, 22, 23. A
            // count of zero or less returns an empty list.
            theseWeek.add(0, alternate_form.format(calendar.getTime()));
            calendar.add(Calendar.DATE, -1);
        }

        return theseWeek;
    }

    // Takes a day of the week and returns an list of the 7 days
    // From june 18, 2023 (random day) to week (18, 19, 20, 21, 22, 23, 24)
    public static ArrayList<String> epochToWeek(long dayRelativeToWeek) throws Exception {

        ArrayList<String> theseWeek = new ArrayList<>();
        SimpleDateFormat alternate_form = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(dayRelativeToWeek));
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so subtracting the value minus one
        // lands on Sunday: Wednesday Jun 21, 2023 has value 4 and moves back 3 days to Jun 18.
        calendar.add(Calendar.DATE, -calendar.get(Calendar.DAY_OF_WEEK) + 1); //Go to first day of week

        for (int i = 0; i < 7; i++) {
            theseWeek.add(alternate_form.format(calendar.getTime()));
            calendar.add(Calendar.DATE, 1);
        }

        return theseWeek;
    }

    // From the first day of a week, get the next week
    // From june 18, 2023 to next week (25, 26, 27 ... July 1)
    public static ArrayList<String> nextWeek(String dayRelativeToWeek) throws Exception {

        ArrayList<String> theseWeek = new ArrayList<>();
        SimpleDateFormat alternate_form = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(Functions.dayToEpoch(dayRelativeToWeek)));
        // Jumps seven days from the given day and lists seven consecutive days from there. Jun 18
        // gives Jun 25 through Jul 01, and a midweek input gives a week starting on that same
        // weekday.
        calendar.add(Calendar.DATE, 7); //Next Week

        for (int i = 0; i < 7; i++) {
            theseWeek.add(alternate_form.format(calendar.getTime()));
            calendar.add(Calendar.DATE, 1);
        }

        return theseWeek;
    }

    // From the first day of a week, get the previous week
    // From june 18, 2023 to last week (11, 12, 13 ... 17)
    public static ArrayList<String> previousWeek(String dayRelativeToWeek) throws Exception {

        ArrayList<String> lastWeek = new ArrayList<>();
        SimpleDateFormat alternate_form = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(Functions.dayToEpoch(dayRelativeToWeek)));
        // Goes seven days back, then lists seven days forward, ending on the day before the input:
        // Jun 18 gives Jun 11 through Jun 17.
        calendar.add(Calendar.DATE, -7); //Last Week

        for (int i = 0; i < 7; i++) {
            lastWeek.add(alternate_form.format(calendar.getTime()));
            calendar.add(Calendar.DATE, 1);
        }

        return lastWeek;
    }

    // From any day in a month, get the whole month
    // From june, 2023 (random day) to whole month (01 - 30)
    public static ArrayList<String> epochToMonth(long dayRelativeToMonth) throws Exception {
        ArrayList<String> theMonth = new ArrayList<>();
        SimpleDateFormat alternate_form = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        // For an epoch in June 2023, thisDay is "Jun 21, 2023", the month key is "Jun", and
        // firstDay becomes "Jun 01, 2023" by keeping ", 2023" from offset 6.
        String thisDay = epochToDay(dayRelativeToMonth);
        String startingMonth = thisDay.substring(0, 3);
        String firstDay = thisDay.substring(0, 3) + " 01" + thisDay.substring(6);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(Functions.dayToEpoch(firstDay)));

        // The loop stops on the first day whose three-letter month differs, so June yields 30
        // entries and February 2024 yields 29.
        while(firstDay.substring(0, 3).equals(startingMonth)) {
            theMonth.add(alternate_form.format(calendar.getTime()));
            calendar.add(Calendar.DATE, 1);
            firstDay = Functions.epochToDay(calendar.getTimeInMillis());
        }

        return theMonth;
    }

    // Whole month containing the day before the given date
    // From June 01, 2023 to May (including 01 - 31)
    public static ArrayList<String> previousMonth(String dayMonthRelative) throws Exception {
        ArrayList<String> lastMonth = new ArrayList<>();
        SimpleDateFormat alternate_form = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(new Date(Functions.dayToEpoch(dayMonthRelative)));
        // Stepping back one day from the first of a month lands in the prior month, so "Jun 01,
        // 2023" gives May 31 and then all 31 days of May; from Jun 15 the day before is still in
        // June, so June is listed.
        calendar.add(Calendar.DATE, -1);
        String lastDay = Functions.epochToDay(calendar.getTimeInMillis());
        String lastString = lastDay.substring(0, 3);
        String firstDay = lastDay.substring(0, 3) + " 01" + lastDay.substring(6);
        // Restarting at the first of that month lets the loop list it from day 01.
        calendar.setTime(new Date(Functions.dayToEpoch(firstDay)));

        while(firstDay.substring(0, 3).equals(lastString)) {
            lastMonth.add(alternate_form.format(calendar.getTime()));
            calendar.add(Calendar.DATE, 1);
            firstDay = Functions.epochToDay(calendar.getTimeInMillis());
        }

        return lastMonth;
    }

    // Days after the given date up to the end of that next day's month
    // From June 30, 2023 to July (including 01 - 31)
    public static ArrayList<String> nextMonth(String dayMonthRelative) throws Exception {
        ArrayList<String> nextMonth = new ArrayList<>();
        SimpleDateFormat alternate_form = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(new Date(Functions.dayToEpoch(dayMonthRelative)));
        // The calendar is not moved back to the first of the month, so the list starts at the day
        // after the input: Jun 30 gives Jul 01 to Jul 31, and Jun 15 gives Jun 16 to Jun 30. Here
        // firstDay only supplies the month key for the first check.
        calendar.add(Calendar.DATE, 1);
        String lastDay = Functions.epochToDay(calendar.getTimeInMillis());
        String lastString = lastDay.substring(0, 3);
        String firstDay = lastDay.substring(0, 3) + " 01" + lastDay.substring(6);

        while(firstDay.substring(0, 3).equals(lastString)) {
            nextMonth.add(alternate_form.format(calendar.getTime()));
            calendar.add(Calendar.DATE, 1);
            firstDay = Functions.epochToDay(calendar.getTimeInMillis());
        }

        return nextMonth;
    }

    // From any day in the year to whole year (including January 01 - December 31)
    public static ArrayList<String> epochToYear(long dayYearRelative) throws Exception {
        ArrayList<String> theYear = new ArrayList<>();
        SimpleDateFormat alternate_form = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        String thisDay = Functions.epochToDay(dayYearRelative);
        // Offset 8 is the four-digit year, so "Jun 21, 2023" gives "2023" and firstDayofYear
        // becomes "Jan 01, 2023".
        String startingYear = thisDay.substring(8);
        String firstDayofYear = "Jan 01" + thisDay.substring(6);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(Functions.dayToEpoch(firstDayofYear)));

        // Steps day by day until the year text changes, giving 365 entries, or 366 in a leap year.
        while(firstDayofYear.substring(8).equals(startingYear)) {
            theYear.add(alternate_form.format(calendar.getTime()));
            calendar.add(Calendar.DATE, 1);
            firstDayofYear = Functions.epochToDay(calendar.getTimeInMillis());
        }

        return theYear;
    }

    // Days after the given date up to the end of that next day's year
    // From Dec 31, 2023 to whole Year (Jan 01 - Dec 31, 2024)
    public static ArrayList<String> nextYear(String formattedMonth) throws Exception {
        ArrayList<String> theYear = new ArrayList<>();
        SimpleDateFormat alternate_form = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(new Date(Functions.dayToEpoch(formattedMonth)));
        // As in nextMonth, the list starts at the day after the input rather than at Jan 01: Dec
        // 31, 2023 gives all 366 days of 2024, and Jun 30, 2023 gives Jul 01 through Dec 31, 2023.
        calendar.add(Calendar.DATE, 1);
        String lastDay = Functions.epochToDay(calendar.getTimeInMillis());
        String lastYear = lastDay.substring(8);
        String firstDay = "Jan 01" + lastDay.substring(6);

        while(firstDay.substring(8).equals(lastYear)) {
            theYear.add(alternate_form.format(calendar.getTime()));
            calendar.add(Calendar.DATE, 1);
            firstDay = Functions.epochToDay(calendar.getTimeInMillis());
        }

        return theYear;
    }

    // Whole year containing the day before the given date
    // From Jan 01, 2024 to Jan 01, 2023 - Dec 31, 2023
    public static ArrayList<String> previousYear(String yearMonthRelative) throws Exception {
        ArrayList<String> lastYear = new ArrayList<>();
        SimpleDateFormat alternate_form = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(new Date(Functions.dayToEpoch(yearMonthRelative)));
        calendar.add(Calendar.DATE, -1);
        // The day before Jan 01, 2024 is Dec 31, 2023, so the year key is "2023" and listing
        // restarts from Jan 01, 2023; any later date in 2024 keeps the key "2024" and lists that
        // year.
        String lastDay = Functions.epochToDay(calendar.getTimeInMillis());
        String lastString = lastDay.substring(8);
        String firstDay = "Jan 01" + lastDay.substring(6);
        calendar.setTime(new Date(Functions.dayToEpoch(firstDay)));

        while(firstDay.substring(8).equals(lastString)) {
            lastYear.add(alternate_form.format(calendar.getTime()));
            calendar.add(Calendar.DATE, 1);
            firstDay = Functions.epochToDay(calendar.getTimeInMillis());
        }

        return lastYear;
    }

///////////////////////////////////////////////////
//// Converters ////////////////////////////////////
///////////////////////////////////////////////////

    // number of month to month abbreviation
    public static String monthNumToString(int monthVal) {
        // Values 1 to 11 map to their abbreviation; anything else, including 0, 13 or a negative,
        // falls through to "Dec".
        if (monthVal == 1) return "Jan";
        else if (monthVal == 2) return "Feb";
        else if (monthVal == 3) return "Mar";
        else if (monthVal == 4) return "Apr";
        else if (monthVal == 5) return "May";
        else if (monthVal == 6) return "Jun";
        else if (monthVal == 7) return "Jul";
        else if (monthVal == 8) return "Aug";
        else if (monthVal == 9) return "Sep";
        else if (monthVal == 10) return "Oct";
        else if (monthVal == 11) return "Nov";
        else return "Dec";
    }

    /**
     * Parses a 12-hour "h:mm a" string and returns the hour on the 24-hour clock and the minute,
     * so "5:30 PM" gives [17, 30] and "12:05 AM" gives [0, 5]; the AM/PM text must match the
     * default locale or parse throws.
     */
    public static int[] simpleTimeElements(String time) throws Exception {
        int[] timeDigits = new int[2]; //Hour, Minutes
        SimpleDateFormat hoursFormat = new SimpleDateFormat("H");
        SimpleDateFormat minutesFormat = new SimpleDateFormat("mm");
        SimpleDateFormat myFormat = new SimpleDateFormat("h:mm a");
        Date d = myFormat.parse(time);
        timeDigits[0] = Integer.parseInt(hoursFormat.format(d));
        timeDigits[1] = Integer.parseInt(minutesFormat.format(d));

        return timeDigits;
    }

    /**
     * Returns true when the given clock time is at or before the current time of day, comparing
     * the hour first and then the minute; the date plays no part.
     */
    public static boolean isTimeValid(String timeString) {
        long current = System.currentTimeMillis();
        SimpleDateFormat myFormat = new SimpleDateFormat("h:mm a");
        Date d = new Date(current);
        // Formatting the current time with the same pattern lets both times go through
        // simpleTimeElements.
        String currentTime = myFormat.format(d);
        int[] selectedInfo = null;
        int[] currentInfo = null;

        try {
            selectedInfo = Functions.simpleTimeElements(timeString);
            currentInfo = Functions.simpleTimeElements(currentTime);

        } catch (Exception ex) {
            // A parse failure is only logged; the arrays stay null or half filled, and the method
            // falls through to false.
            ex.printStackTrace();
        }

        if(selectedInfo != null && currentInfo != null) {
            // At 14:10, "2:05 PM" gives equal hours of 14 and minute 5 at or below 10, so the
            // result is true; "2:15 PM" gives false, and the same minute counts as valid.
            if(selectedInfo[0] < currentInfo[0]) {
                return true;
            }

            if(selectedInfo[0] == currentInfo[0]) {
                if(selectedInfo[1] <= currentInfo[1]) {
                    return true;
                }
            }
        }

        return false;
    }

    public static String weekDay() {

        long time = System.currentTimeMillis();
        // EEE gives the short weekday name in the default locale, such as "Sat" in English.
        SimpleDateFormat myFormat = new SimpleDateFormat("EEE");
        Date d = new Date(time);
        return myFormat.format(d);
    }

    public static String epochToWeekDay(long time) throws Exception {
        SimpleDateFormat myFormat = new SimpleDateFormat("EEE");
        Date d = new Date(time);
        return myFormat.format(d);
    }

    /**
     * Names yesterday's month in full: on Jul 01 this is "June", and on Jul 15 it is "July"; if
     * any step throws, the fallback text is returned.
     */
    public static String lastMonthString() {

        String text = "last month";
        SimpleDateFormat myFormat = new SimpleDateFormat("MMMM");
        long time = System.currentTimeMillis();

        try {
            String filterDay = Functions.epochToDay(time);
            String previous = Functions.previousDay(filterDay);
            long prevStart = Functions.dayToEpoch(previous);
            Date d = new Date(prevStart);
            text = myFormat.format(d);
        } catch(Exception ex) {

        }

        return text;
    }

    public static String monthStringByEpoch(long time) {
        // Full month name in the default locale for the given epoch, such as "June".
        SimpleDateFormat myFormat = new SimpleDateFormat("MMMM");
        Date d = new Date(time);
        return myFormat.format(d);
    }

    /**
     * Returns true only when today's day-of-month text at offsets 4 to 6 is "01", that is on the
     * first day of a month.
     */
    public static boolean endOfMonth() {
        long time = System.currentTimeMillis();

        try {
            String currentDay = Functions.epochToDay(time);
            String remainingDigits = currentDay.substring(4, 6);
            String starting = "01";

            if(remainingDigits.equals(starting)) {
                return true;
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

}
