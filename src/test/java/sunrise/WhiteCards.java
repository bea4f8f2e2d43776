package sunrise;

import com.dralero.dev.util.HexUtil;

import renletro.reader.SimCard;

/** The white SIM card the reader tests put in, and the operator data written to it. */
public final class WhiteCards {
    public static final String ICCID = "89860012345678901234";
    public static final String IMSI = "460011234567890";
    public static final String PHONE = "13800138000";
    public static final String CENTRE = "13800100500";
    /** the applet's answer to the toolkit menu selection: 14 bytes of command, then the info */
    public static final String INFO = "0102030405060708090A0B0C0D0E0F1011121314151617FF";
    public static final String PAN = "6222021234567890";

    private WhiteCards() {
    }

    /**
     * A blank card with a card SN file, a bank application (PAN and expiry in SFI 2), and a
     * toolkit applet that raises its menu on the terminal profile and its info on an envelope.
     */
    public static SimCard card() {
        SimCard sim = SimCard.blank(ICCID).file("3F00/2F02", "0123456789ABCDEF0123")
                .app("315041592E5359532E4444463031", 1, "700B61094F07A0000003330101")
                .app("A0000003330101", 2, "70105A08" + PAN + "5F2403251231");
        sim.toolkit = cmd -> cmd[1] == 0x10 ? HexUtil.hexStringToByte("D026810301250082028182" + "FF".repeat(29))
                : cmd[1] == (byte) 0xC2 ? HexUtil.hexStringToByte("D024810301218082028102" + "8D1904" + INFO) : null;
        return sim;
    }

    /** The SMSP record (40 bytes) that holds the message centre number. */
    public static String centreRecord(String number) {
        return "FFFFFFFFFFFFFFFFFFFFFFFFFDFFFFFFFFFFFFFFFFFFFFFFFF" + SimCard.swap("801986" + number + "F") + "FFFFFFFFFFFF";
    }

    /** A personalisation script: select the SMSP file, check CHV1, write the message centre record. */
    public static String script(String centre) {
        return "ORDER1!A0A40000023F00,S,,9FXX!A0A40000027F10,S,,9FXX!A0A40000026F42,S,,9FXX"
                + "!A02000010831323334FFFFFFFF,S,,9000!A0DC010428" + centreRecord(centre) + ",S,,9000";
    }
}
