/*
 * Plain data pair that ChangcheAdapter shows as one row.
 */
package studentlist;

public class ChangcheItem {
    public String actName;
    public String actText;
}
