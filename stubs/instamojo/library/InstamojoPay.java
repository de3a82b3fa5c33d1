package instamojo.library;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Stand-in for the Instamojo pay library. Billing can't be had here: every payment it is asked
 * for fails, unpaid.
 */
public class InstamojoPay extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void start(Activity activity, JSONObject payment, InstapayListener listener) {
        listener.onFailure(0, "Payments are not available");
    }
}
