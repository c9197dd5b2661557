package com.norbetix.selranix.polycabsfa.utilpolycab;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a number field to at most one decimal point and at most digitsAfterDecimal digits after
 * it. With 2, "12.5" may become "12.50" but not "12.505". An edit that would break this is
 * dropped; every other edit is kept as typed.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final int digitsAfterDecimal;

    public DecimalDigitsInputFilter(int digitsAfterDecimal) {
        this.digitsAfterDecimal = digitsAfterDecimal;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text the field would hold after this edit.
        StringBuilder result = new StringBuilder(dest.length() - (dend - dstart) + (end - start));
        result.append(dest, 0, dstart);
        result.append(source, start, end);
        result.append(dest, dend, dest.length());

        int dot = result.indexOf(".");
        if (dot < 0) {
            return null;
        }
        if (result.indexOf(".", dot + 1) >= 0) {
            return "";
        }
        if (result.length() - dot - 1 > digitsAfterDecimal) {
            return "";
        }
        return null;
    }
}
