/*
 * Checks whether a string reads as a floating-point literal in one left-to-right pass. It first
 * trims characters at or below the space character and skips one sign. It then takes either a hex
 * branch (0x prefix, hex mantissa, required p exponent) or a decimal branch (digits with an
 * optional fraction, or the words NaN and Infinity). A shared tail then parses the exponent and at
 * most one f or d suffix. The flag z10, once true, switches that tail from an e exponent to a p
 * exponent.
 */
package util.text;

public abstract class NumberValidator extends BaseText {

    /**
     * Returns whether the string, after trimming, is a decimal or hexadecimal floating-point literal
     * with optional exponent and f/d suffix, or NaN / Infinity.
     */
    public static final boolean isFloatLiteral(String str) {
        // length holds the last index rather than the count, so every bound below is inclusive; an
        // empty string gives -1 and fails at the next check.
        int length = str.length() - 1;
        int i10 = 0;
        while (i10 <= length && str.charAt(i10) <= ' ') {
            i10++;
        }
        if (i10 > length) {
            return false;
        }
        while (length > i10 && str.charAt(length) <= ' ') {
            length--;
        }
        if (str.charAt(i10) == '+' || str.charAt(i10) == '-') {
            i10++;
        }
        // A lone sign such as "+" leaves i10 past the end and drops to the final false.
        if (i10 <= length) {
            boolean z10 = false;
            if (str.charAt(i10) == '0') {
                int i11 = i10 + 1;
                // A bare zero, signed or not, is complete, so "-0" returns true here.
                if (i11 > length) {
                    return true;
                }
                // OR-ing with the space bit folds case, so both x and X select the hex branch.
                if ((str.charAt(i11) | ' ') == 120) {
                    i10 += 2;
                    int i12 = i10;
                    while (i12 <= length) {
                        char charAt = str.charAt(i12);
                        if (('0' > charAt || charAt >= ':') && ('a' > (charAt | ' ') || (charAt | ' ') >= 'g')) {
                            break;
                        }
                        i12++;
                    }
                    boolean z11 = i10 != i12;
                    if (i12 <= length && str.charAt(i12) == '.') {
                        i12++;
                        i10 = i12;
                        while (i10 <= length) {
                            char charAt2 = str.charAt(i10);
                            if (('0' > charAt2 || charAt2 >= ':') && ('a' > (charAt2 | ' ') || (charAt2 | ' ') >= 'g')) {
                                break;
                            }
                            i10++;
                        }
                        z10 = i12 != i10;
                    } else {
                        i10 = i12;
                    }
                    // Digits must appear before or after the point, so "0x." is rejected while
                    // "0x.8p1" is not.
                    if (!z11 && !z10) {
                        i10 = -1;
                    }
                    // A hex mantissa must be followed by a binary exponent, so reaching the end
                    // here, as with "0x1A", fails.
                    if (i10 == -1 || i10 > length) {
                        return false;
                    }
                    z10 = true;
                }
            }
            if (!z10) {
                int i15 = i10;
                int i13 = i10;
                while (i13 <= length) {
                    char charAt = str.charAt(i13);
                    if ('0' > charAt || charAt >= ':') {
                        break;
                    }
                    i13++;
                }
                boolean z12 = i10 != i13;
                // Digits running to the end, as in "123", set i10 past length so the check below
                // returns true.
                if (i13 > length) {
                    i10 = i13;
                } else {
                    boolean z13 = false;
                    if (str.charAt(i13) == '.') {
                        i13++;
                        i10 = i13;
                        while (i10 <= length) {
                            char charAt2 = str.charAt(i10);
                            if ('0' > charAt2 || charAt2 >= ':') {
                                break;
                            }
                            i10++;
                        }
                        z13 = i13 != i10;
                    } else {
                        i10 = i13;
                    }
                    if (!z12 && !z13) {
                        // Without any digits only NaN or Infinity may make up the rest, starting where
                        // the number starts, so ".NaN" fails
                        String str2 = null;
                        // length is the last index, so three characters from i10 can only be NaN
                        // and eight only Infinity; for "-Infinity" i10 is 1 and length is 8.
                        if (length == i10 + 2) {
                            str2 = "NaN";
                        } else if (length == i10 + 7) {
                            str2 = "Infinity";
                        }
                        i10 = (str2 == null || StringExtensions.indexOf(str, str2, i15, false) != i15) ? -1 : length + 1;
                    }
                }
                if (i10 == -1) {
                    return false;
                }
                if (i10 > length) {
                    return true;
                }
            }
            int i14 = i10 + 1;
            char charAt3 = str.charAt(i10);
            if (z10) {
                if ((charAt3 | ' ') != 112) {
                    return false;
                }
                if (i14 > length) {
                    return false;
                }
            } else {
                int c3 = charAt3 | ' ';
                if (c3 != 101) {
                    // With a decimal mantissa and no e exponent, the only accepted tail is one
                    // final f or d, so "1.5f" passes and "1.5fd" fails.
                    return !z10 && ((c3 == 102 || c3 == 100) && i14 > length);
                }
                if (i14 > length) {
                    return false;
                }
            }
            // A sign after the exponent letter must be followed by something, so "1e+" fails.
            if (str.charAt(i14) == '+' || str.charAt(i14) == '-') {
                i14 = i10 + 2;
                if (i14 > length) {
                    return false;
                }
            }
            int i16 = i14;
            while (i14 <= length) {
                char charAt4 = str.charAt(i14);
                if ('0' > charAt4 || charAt4 >= ':') {
                    break;
                }
                i14++;
            }
            // The exponent needs digits, so "1ef" and "1e+d" fail.
            if (i14 == i16) {
                return false;
            }
            if (i14 > length) {
                return true;
            }
            // After the exponent digits, at most one character may remain, and it must be an f or
            // d suffix, as in "1e5d".
            if (i14 == length) {
                char charAt5 = str.charAt(i14);
                int c8 = charAt5 | ' ';
                if (c8 == 102 || c8 == 100) {
                    return true;
                }
            }
        }
        return false;
    }
}
