/*
 * Plain data for one notification row, filled field by field by callers.
 */
package noti;

public class NotiItem {

    public Integer alarmId,
            type;
    public String title,
            date,
            content,
            urlTitle,
            url,
            tongsinUrlTitle,
            linkUrl,
            fileName;

}
