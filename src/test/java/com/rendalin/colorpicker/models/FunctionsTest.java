/*
 * Pins the default time zone to America/New_York and the locale to US before each test and
 * restores the originals after, so date strings such as "Jun 24, 2023 8:32:54 PM" stay stable.
 * Checks Functions' date formats and its day, week, month and year lists across a clock change,
 * leap years and a French default locale. Also checks its animation, transition, counting-text and
 * edge-to-edge helpers on a Robolectric activity.
 */
package com.rendalin.colorpicker.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Insets;
import android.os.Looper;
import android.transition.Transition;
import android.view.View;
import android.view.WindowInsets;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class FunctionsTest {

    TimeZone zone = TimeZone.getDefault();
    Locale locale = Locale.getDefault();

    @Before
    public void fixZoneAndLocale() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        Locale.setDefault(Locale.US);
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void timeConversions() throws Exception {
        // The offset (20*60+32)*60+54 = 73974 seconds, or 73974000 ms, after local midnight; Jun
        // 24 has no clock change, so this is 8:32:54 PM.
        long epoch = Functions.dayToEpoch("Jun 24, 2023") + ((20 * 60 + 32) * 60 + 54) * 1000L;
        assertEquals("Jun 24, 2023 8:32:54 PM", Functions.epochToFullTime(epoch));
        assertEquals("8:32 PM", Functions.epochToTime(epoch));
        assertEquals("Jun 24, 2023", Functions.epochToDay(epoch));
        assertEquals("Sat", Functions.epochToWeekDay(epoch));
        assertEquals("June", Functions.monthStringByEpoch(epoch));
        // The simplify helpers take the full date-time string and keep only the clock or the day
        // part.
        assertEquals("8:32 PM", Functions.simplifyClockTime("Jun 24, 2023 8:32:54 PM"));
        assertEquals("Jun 24, 2023", Functions.simplifyDay("Jun 24, 2023 8:32:54 PM"));
        // Hour 17 becomes 5 PM, and simpleTimeElements turns "5:30 PM" back into {17, 30}.
        assertEquals("5:30 PM", Functions.numToTime(17, 30));
        assertArrayEquals(new int[]{17, 30}, Functions.simpleTimeElements("5:30 PM"));
        // 12 AM is hour 0, so "12:05 AM" gives {0, 5}.
        assertArrayEquals(new int[]{0, 5}, Functions.simpleTimeElements("12:05 AM"));
        // 65999 ms is cut to 65 whole seconds, which shows as 1:05, not 1:06.
        assertEquals("1:05", Functions.formatCountdownText(65999));
        // 600000 ms stays as 10 minutes; it is not turned into hours.
        assertEquals("10:00", Functions.formatCountdownText(600000));
        assertEquals("Jan", Functions.monthNumToString(1));
        // An out-of-range 13 still answers "Dec" here.
        assertEquals("Dec", Functions.monthNumToString(13));
        assertTrue(Functions.isTimeValid("12:00 AM"));
    }

    @Test
    public void daysAndWeeks() throws Exception {
        // a whole day on, even across the clock change of Mar 12, 2023
        assertEquals("Mar 13, 2023", Functions.nextDay("Mar 12, 2023"));
        // The day before Mar 01, 2024 is the leap day Feb 29.
        assertEquals("Feb 29, 2024", Functions.previousDay("Mar 01, 2024"));
        // The given day is left out; the three days before Jun 24 come back oldest first.
        assertEquals(Arrays.asList("Jun 21, 2023", "Jun 22, 2023", "Jun 23, 2023"),
                Functions.pastXDays(Functions.dayToEpoch("Jun 24, 2023"), 3));

        // Jun 21, 2023 is a Wednesday, so its week runs from Sunday Jun 18 to Saturday Jun 24.
        List<String> week = Functions.epochToWeek(Functions.dayToEpoch("Jun 21, 2023"));
        assertEquals(Arrays.asList("Jun 18, 2023", "Jun 24, 2023"), Arrays.asList(week.get(0), week.get(6)));
        // The week after one starting Jun 18 runs from Jun 25 to Jul 01, crossing the month.
        List<String> next = Functions.nextWeek("Jun 18, 2023");
        assertEquals(Arrays.asList("Jun 25, 2023", "Jul 01, 2023"), Arrays.asList(next.get(0), next.get(6)));
        assertEquals("Jun 11, 2023", Functions.previousWeek("Jun 18, 2023").get(0));
    }

    @Test
    public void monthsAndYearsEndAtTheirEdges() throws Exception {
        // February 2024 has 29 entries, so index 28 is the last day.
        List<String> february = Functions.epochToMonth(Functions.dayToEpoch("Feb 10, 2024"));
        assertEquals(29, february.size());
        assertEquals("Feb 01, 2024", february.get(0));
        assertEquals("Feb 29, 2024", february.get(28));
        // The month before Mar 01, 2024 is February of a leap year, so it has 29 days.
        assertEquals(29, Functions.previousMonth("Mar 01, 2024").size());
        List<String> july = Functions.nextMonth("Jun 30, 2023");
        // Arrays.asList compares element by element with equals, so the boxed size 31 and the day
        // strings are checked together.
        assertEquals(Arrays.asList(31, "Jul 01, 2023", "Jul 31, 2023"), Arrays.asList(july.size(), july.get(0), july.get(30)));

        List<String> year = Functions.epochToYear(Functions.dayToEpoch("Jul 04, 2024"));
        // 2024 is a leap year, so its list has 366 days and index 365 is Dec 31.
        assertEquals(Arrays.asList(366, "Jan 01, 2024", "Dec 31, 2024"), Arrays.asList(year.size(), year.get(0), year.get(365)));
        // The year after Dec 31, 2023 is 2024, with 366 days.
        assertEquals(366, Functions.nextYear("Dec 31, 2023").size());
        List<String> previous = Functions.previousYear("Jan 01, 2024");
        // The year before Jan 01, 2024 is 2023, with 365 days starting Jan 01.
        assertEquals(Arrays.asList(365, "Jan 01, 2023"), Arrays.asList(previous.size(), previous.get(0)));
    }

    @Test
    public void monthsAndYearsOnADeviceInAnotherLanguage() throws Exception {
        // @After restores the locale. Even with French as the default, the day strings checked
        // below keep English month abbreviations.
        Locale.setDefault(Locale.FRENCH);
        // GregorianCalendar uses the default zone, which @Before set to America/New_York.
        long june = new GregorianCalendar(2023, Calendar.JUNE, 15).getTimeInMillis();
        long newYear = new GregorianCalendar(2024, Calendar.JANUARY, 1).getTimeInMillis();
        assertEquals(Arrays.asList(30, "Jun 01, 2023"), Arrays.asList(Functions.epochToMonth(june).size(), Functions.epochToMonth(june).get(0)));
        assertEquals(365, Functions.epochToYear(june).size());
        // epochToDay gives "Jan 01, 2024", and the year before it has 365 days.
        assertEquals(365, Functions.previousYear(Functions.epochToDay(newYear)).size());
    }

    @Test
    public void animationsTransitionsAndTheCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        Functions.animateView(activity, view, android.R.anim.fade_in, 300);
        // The last argument becomes the animation's start offset.
        assertEquals(300, view.getAnimation().getStartOffset());

        Transition bounce = Functions.getBounceTransition(400);
        // Each transition helper takes its duration in milliseconds; the bounce one also uses a
        // BounceInterpolator.
        assertEquals(400, bounce.getDuration());
        assertTrue(bounce.getInterpolator() instanceof BounceInterpolator);
        assertEquals(250, Functions.getAccelerateDecelerate(250).getDuration());
        assertEquals(150, Functions.getAnticipateOverShoot(150, 2f).getDuration());

        TextView count = new TextView(activity);
        // The text counts from 0 to 1234567 over 500 ms, with the suffix appended.
        Functions.startCountAnimation(count, " colors", 500, 0, 1234567);
        // Advancing the looper clock by a second carries the count past its 500 ms, and the US
        // locale groups the digits with commas.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("1,234,567 colors", count.getText().toString());
    }

    @Test
    public void edgeToEdgePadsTheScreenByTheSystemBars() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View screen = new View(activity);
        // After this call, insets dispatched to the view are meant to pad it.
        Functions.applyEdgeToEdge(activity, screen, false, null);

        WindowInsets insets = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(0, 24, 0, 48)).build();
        // System bars of 24 at the top and 48 at the bottom are dispatched by hand and must come
        // out as the same padding.
        screen.dispatchApplyWindowInsets(insets);
        assertEquals(Arrays.asList(0, 24, 0, 48),
                Arrays.asList(screen.getPaddingLeft(), screen.getPaddingTop(), screen.getPaddingRight(), screen.getPaddingBottom()));
    }
}
