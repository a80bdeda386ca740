/*
 * Fixed set of ticket durations in days, with a membership check.
 */
package com.evrolix.util;

public final class TicketDurationPresets {
    private TicketDurationPresets() {}

    public static final int ONE_DAY = 1;
    public static final int SEVEN_DAYS = 7;
    public static final int ONE_MONTH = 30;
    public static final int THREE_MONTHS = 90;
    public static final int ONE_YEAR = 365;

    /**
     * isValid accepts only these five values, so 2 or 31 is rejected. A month counts as 30 days
     * and a year as 365.
     */
    public static final int[] DAYS = {ONE_DAY, SEVEN_DAYS, ONE_MONTH, THREE_MONTHS, ONE_YEAR};

    public static boolean isValid(int days) {
        for (int d : DAYS) {
            if (d == days) return true;
        }
        return false;
    }
}
