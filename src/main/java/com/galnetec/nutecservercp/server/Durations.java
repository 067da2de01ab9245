package com.galnetec.nutecservercp.server;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Shared formatting for punishments: durations, expiry countdowns, and panel dates. */
public final class Durations {

  private Durations() {}

  /** A duration phrase for a fresh punishment: "for 30 min", "for 2 hours", "permanently". */
  public static String length(long minutes) {
    // Zero or negative means no expiry.
    if (minutes <= 0) return "permanently";
    // Whole days take precedence over hours: 2880 gives "for 2 days", 120 gives "for 2 hours", 90
    // gives "for 90 min".
    if (minutes % 1440 == 0) {
      return "for " + plural(minutes / 1440, "day");
    }
    if (minutes % 60 == 0) {
      return "for " + plural(minutes / 60, "hour");
    }
    return "for " + minutes + " min";
  }

  /** Time until an expiry, rounded up and compact: "4d 6h", "5h 12m", "3m". */
  public static String remaining(long untilMillis) {
    // Adding 59,999 ms rounds up to the next whole minute, so 61 s left shows "2m". Past or
    // imminent expiries clamp to "1m". For example, 6,120 minutes shows "4d 6h".
    long minutes = Math.max(1, (untilMillis - System.currentTimeMillis() + 59_999) / 60_000);
    if (minutes >= 1440) return (minutes / 1440) + "d " + (minutes % 1440) / 60 + "h";
    if (minutes >= 60) return (minutes / 60) + "h " + (minutes % 60) + "m";
    return minutes + "m";
  }

  public static String date(long millis) {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
  }

  private static String plural(long n, String unit) {
    return n + " " + unit + (n == 1 ? "" : "s");
  }
}
