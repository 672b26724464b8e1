/*
 * A countdown that shows the same toast on every tick and once more at the end, then requests the
 * camera permission for the penalty scan activity. The answer comes back to that activity's
 * onRequestPermissionsResult under request code 1001.
 */
package gcfl.net;

import android.os.CountDownTimer;
import android.widget.Toast;

import com.belvalin.stucare.gcfl.activity.PenaltyScanActivity;

import androidx.core.app.ActivityCompat;

public class PenaltyScanTimer extends CountDownTimer {

    public final PenaltyScanActivity activity;
    public final Toast toast;

    public PenaltyScanTimer(PenaltyScanActivity activity, long millisInFuture, long countDownInterval, Toast toast) {
        super(millisInFuture, countDownInterval);

        this.activity = activity;
        this.toast = toast;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        toast.show();
    }

    @Override
    public void onFinish() {
        toast.show();

        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CAMERA}, 1001);
    }

}
