/*
 * Reads fields from track-2 style data and keeps no state. It gets the account number before the
 * first '=' or 'D' separator, the expiry reordered as month then year, and the three characters
 * that follow the expiry. It also builds a masked display form of a card number.
 */
package com.renletro.emv2;

public class CardUtil {
    public static String extractCardNumber(byte[] track2, int len) {
        int start = 0;
        int end = 0;

        // Stops at the first '=' (61) or 'D' (68), at len, or after 19 bytes, whichever comes
        // first; e.g. "1234567890123456=..." yields the 16 digits before '='.
        for (int i = start; (i < len) && (i < 19); i++) {
            if ((track2[i] == 61) || (track2[i] == 68)) break;
            end++;
        }
        // Bytes are decoded with the platform default charset.
        return new String(track2, start, end);
    }

    public static String maskCardNumber(String cardNumber, boolean masked) {
        if (cardNumber == null) {
            return "";
        }
        // Lengths outside 13 to 20 give "" rather than a partial mask.
        if (cardNumber.length() < 13 || cardNumber.length() > 20) {
            return "";
        }
        String maskedCardNo = "";
        String cardFirst6Digits = cardNumber.substring(0, 6);
        String cardLast4Digits = cardNumber
                .substring(cardNumber.length() - 4);
        String stars = "*******************";
        // The star count is the length minus 10, so the first 6 and last 4 digits stay visible; a
        // 16-digit number gets 6 stars and a 20-digit number gets 10.
        if (masked)
            maskedCardNo = cardFirst6Digits
                    + stars.substring(0, cardNumber.length() - 10)
                    + cardLast4Digits;
        else {
            maskedCardNo = cardNumber;
        }
        return maskedCardNo;
    }

    /**
     * Returns the service code, the three characters five to seven places after the first '='; 'D'
     * is not treated as a separator here.
     */
    public static String getExpiryYear(byte[] track2) {
        String strTrack2 = new String(track2);
        if (strTrack2 == null)
            return "000";
        int posOfEqualSign = strTrack2.indexOf("=", 0);
        if (posOfEqualSign < 0)
            return "000";
        // With '=' at index 16 the string needs at least 24 characters, and indexes 21 to 23 are
        // returned.
        if (strTrack2.length() >= posOfEqualSign + 8)
            return strTrack2.substring(posOfEqualSign + 5, posOfEqualSign + 8);
        return "000";
    }

    public static String getExpiryDigits(byte[] track2) {
        String strTrack2 = new String(track2);
        int posOfSeperator = 0;
        if (strTrack2 == null)
            return "0000";
        // '=' wins over 'D' when both are present, because it is checked first.
        if (strTrack2.contains("="))
            posOfSeperator = strTrack2.indexOf("=", 0);
        else if (strTrack2.contains("D"))
            posOfSeperator = strTrack2.indexOf("D", 0);
        else
            return "0000";
        // The two digit pairs after the separator are swapped, so "=1234" gives "3412".
        return strTrack2.substring(posOfSeperator + 3, posOfSeperator + 5)
                + strTrack2.substring(posOfSeperator + 1, posOfSeperator + 3);
    }

}
