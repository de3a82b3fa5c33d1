/*
 * Shows the payment result as plain text: the "transStatus" string from the starting intent fills
 * the screen's only view. A missing extra leaves the text empty.
 */
package reseller.comisionista247.ccavenuenonseamless;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the payment's outcome, the "transStatus" extra.
 */
public class StatusActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView status = new TextView(this);
        status.setText(getIntent().getStringExtra("transStatus"));
        setContentView(status);
    }
}
