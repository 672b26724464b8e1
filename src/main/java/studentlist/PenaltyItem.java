/*
 * Plain data for one PenaltyAdapter row, with every field shown as text.
 */
package studentlist;

public class PenaltyItem {
    public String penaltyTitle;
    public String penaltyDate;
    public String markJumsu;
}
