/*
 * Plain data for one WeekdayAdapter row, with every field shown as text.
 */
package studentlist;

public class WeekdayItem {
    public String absenceKey;
    public String classTime;
    public String historyDate;
}
