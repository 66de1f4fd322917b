package model;

import tracking.LocationTrackingConstants;

/**
 * Immutable record of nine values, set once by the constructor with no checks, so null strings are
 * kept as given. format holds a LocationTrackingConstants value and version holds an int.
 */
public final class ScanRecord {

  public final String code;
  public final String label;
  public final String region;
  public final String kind;
  public final LocationTrackingConstants format;
  public final String title;
  public final String subtitle;
  public final String note;
  public final int version;

  public ScanRecord(String code, String label, String region, String kind, LocationTrackingConstants format, String title, String subtitle, String note, int version) {
    this.code = code;
    this.label = label;
    this.region = region;
    this.kind = kind;
    this.format = format;
    this.title = title;
    this.subtitle = subtitle;
    this.note = note;
    this.version = version;
  }
}
