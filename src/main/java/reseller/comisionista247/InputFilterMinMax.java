/*
 * Keeps an integer field within min..max: it rebuilds the text an edit would produce and keeps the
 * edit only if that text parses to a number in range.
 */
package reseller.comisionista247;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit that would make the field's number fall outside min..max.
 */
public class InputFilterMinMax implements InputFilter {
    private final int min, max;

    public InputFilterMinMax(String min, String max) {
        // Both bounds must be integer text, or this throws NumberFormatException.
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Joins the old text before the replaced span, the new characters and the old text after
        // the span. With min 1, max 10 and "1" in the field, typing "5" gives "15", which is
        // refused.
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        try {
            int value = Integer.parseInt(result);
            if (value >= min && value <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            // not a number: refused below
        }
        // Returning "" drops the edit. An edit that would empty the field is refused as well,
        // because "" does not parse.
        return "";
    }
}
