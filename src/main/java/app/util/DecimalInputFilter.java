/*
 * Refuses an edit to an amount field when the text it would produce holds more than decimalPlaces
 * digits after the point, or a second point.
 */
package app.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets an amount field take at most the set number of digits after the decimal point.
 */
public class DecimalInputFilter implements InputFilter {
    private int decimalPlaces = 2;

    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text as it would read after the edit, e.g. "3.1" plus "45" gives "3.145", three
        // places, refused under the default 2.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int dot = result.indexOf('.');
        if (dot >= 0 && (result.length() - dot - 1 > decimalPlaces || result.indexOf('.', dot + 1) >= 0)) {
            // Returning the replaced span keeps dest as it was; null takes the edit.
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
