package timepicker;

/**
 * The date-selection helper field of ExpoReceptionStatisticsActivity (declared there, never
 * called; the screen picks its date from the chart's chips), so it has no members.
 */
public class TimeSelector {
}
