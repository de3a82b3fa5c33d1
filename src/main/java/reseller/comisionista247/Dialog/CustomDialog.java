/*
 * Lets the user try a margin on a product price and see the final price as it is typed. The
 * constructor parses the price once, fills the views, and wires both the margin field and the
 * percent button to showFinalPrice. That method recomputes the final price from both inputs on
 * every change.
 */
package reseller.comisionista247.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import reseller.comisionista247.R;

/**
 * The margin dialog: shows the price and, as a margin is typed, the final price, the margin being
 * a fixed amount, or a percent of the price when radio1 is checked. The caller handles "share".
 */
public class CustomDialog extends Dialog {
    private final float price;
    private final EditText margin;
    private final RadioButton percent;
    private final TextView finalPrice;

    public CustomDialog(Activity activity, String price) {
        super(activity);
        // Throws NumberFormatException if the given price is not a number, before the dialog is
        // built.
        this.price = Float.parseFloat(price);
        setContentView(R.layout.dialog_margin);
        ((TextView) findViewById(R.id.price)).setText("Price: L. " + price);
        margin = findViewById(R.id.editTextMargin);
        percent = findViewById(R.id.radio1);
        finalPrice = findViewById(R.id.editTextfinalPrice);
        // Runs once right away, so the final price shows the bare price before anything is typed.
        showFinalPrice();
        margin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showFinalPrice();
            }
        });
        // Switching between a fixed amount and a percent recomputes with the same typed number.
        percent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showFinalPrice();
            }
        });
    }

    private void showFinalPrice() {
        float value;
        try {
            value = Float.parseFloat(margin.getText().toString());
        } catch (NumberFormatException e) {
            // An empty or non-numeric margin counts as 0, so the final price falls back to the
            // price.
            value = 0;
        }
        // With price 200 and margin 10, percent gives 200 + 200 * 10 / 100 = 220.0 and a fixed
        // amount gives 210.0. The float is shown as String.valueOf writes it.
        finalPrice.setText(String.valueOf(percent.isChecked() ? price + price * value / 100 : price + value));
    }
}
