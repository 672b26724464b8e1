/*
 * Makes the back key exit only on a second press within 2000 ms. The first press records the time
 * and shows a toast, and a press inside that window finishes the activity.
 */
package util;

import android.app.Activity;
import android.widget.Toast;

public class BackPressHelper {

    public final Activity activity;
    public long backKeyPressedTime = 0;
    public Toast toast;

    public BackPressHelper(Activity activity) {
        this.activity = activity;
    }

    public void onBackPressed() {
        if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
            backKeyPressedTime = System.currentTimeMillis();
            toast = Toast.makeText(activity, "한 번 더 누르면 종료됩니다.", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        activity.finish();
        // toast is set by now: backKeyPressedTime starts at 0, so the first call always takes the
        // toast branch.
        toast.cancel();
    }

}
