/*
 * Turns byte arrays into uppercase hex text, two digits per byte, optionally with one space
 * between bytes, and strips trailing 'F' characters from strings.
 */
package com.renletro.emv2;

public class HexUtil3 {
  public static final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
      '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

  private static final char blanks[] = { ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ' };

  public static char toHexChar(int i) {
    // Masking with 0x0F keeps the low four bits, so any int, negative ones included, maps into the
    // 16-entry table.
    return hexDigits[i & 0x0F];
  }

  private static void appendHexByte(StringBuffer sb, byte b) {
    // The shift keeps the sign, but toHexChar masks it off: for (byte)0xA5, b >> 4 is -6, whose
    // low nibble 0xA gives 'A', then b gives '5'.
    sb.append(toHexChar(b >> 4));
    sb.append(toHexChar(b));
  }

  public static String bytesToHexRange(byte bytes[], int begIndex, int endIndex, boolean separateByBlanks) {
    if (bytes == null)
      return null;
    if (bytes.length == 0)
      return "";
    StringBuffer sb = new StringBuffer();
    // The first byte is written before the loop so separators fall only between bytes. endIndex is
    // exclusive, so {0x12, 0x3F} with blanks gives "12 3F".
    int i = begIndex;
    appendHexByte(sb, bytes[i]);
    for (i++; i < endIndex; i++) {
    	if(separateByBlanks)
    		sb.append(blanks[0]);
      appendHexByte(sb, bytes[i]);
    }
    return sb.toString();

  }

  public static String bytesToHex(byte bytes[],
      boolean separateByBlanks) {
    if (bytes == null)
      return null;
    return bytesToHexRange(bytes, 0, bytes.length, separateByBlanks);
  }

  public static String bytesToSpacedHex(byte bytes[]) {
    if (bytes == null)
      return null;
    return bytesToHexRange(bytes, 0, bytes.length, true);
  }

  /**
   * Only uppercase 'F' is removed. "1234FF" becomes "1234", and a string of only F's becomes
   * empty.
   */
  public static String trimTrailingF(String s) {
    int end = s.length();
    for (; end > 0 && s.charAt(end - 1) == 'F'; end--)
      ;
    return s.substring(0, end);
  }
}
