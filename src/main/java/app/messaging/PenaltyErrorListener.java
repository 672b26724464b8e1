package app.messaging;

import android.util.Log;

import d1.q_2;
import d1.s_2;

/**
 * Only logs the error. The list stays as it was.
 */
public class PenaltyErrorListener implements q_2.a_2 {
    public PenaltyErrorListener(PenaltyFragment penaltyFragment) {
    }
    @Override public void a(s_2 error) {
        Log.e("error_message", String.valueOf(error));
    }
}
