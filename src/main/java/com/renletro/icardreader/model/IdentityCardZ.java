/*
 * Holds the decoded fields of an identity card reading and turns fixed-layout byte records into
 * string maps. Callers fill the public fields directly, use formatPeriod and formatBirth to render
 * yyyyMMdd dates for display, and call the static extract methods on a raw record.
 * extractFPRIDInfo and extractGATIDInfo each walk one fixed offset table. Every slice goes through
 * extract, which reads two bytes per character. The results are put under fixed "ID_*" keys that
 * act as the contract with whoever reads the map.
 */
package com.renletro.icardreader.model;

import com.renletro.util.ByteUtils;

import java.util.HashMap;
import java.util.Map;

public class IdentityCardZ {

    public int resCode;
    /**
     * Starts as a zero-filled 1024-byte array rather than null, so a new instance reports length
     * 1024 before any photo data is assigned.
     */
    public byte[] avatar = new byte[1024];
    public String name;
    public String sex;
    public String ethnicity;
    public String birth;
    public String address;
    public String cardNo;
    public String authority;
    public String period;
    /**
     * Preallocated like avatar, at 2048 zero bytes, so it is non-null on a fresh instance until
     * replaced.
     */
    public byte[] Fingerprint = new byte[2048];
    public String originalString;
    public byte[] originalBytes;
    public String UUID;
    public String nfcSignature;
    public String timeTag;
    public String originalStringNotDecode;
    public byte[] originalBytesNotDecode;

    /**
     * The field is also public, so direct writes and this accessor pair share the same storage and
     * the accessors add no checks.
     */
    public String getContentSign() {
        return contentSign;
    }

    public void setContentSign(String contentSign) {
        this.contentSign = contentSign;
    }

    public String getPhotoSign() {
        return photoSign;
    }

    public void setPhotoSign(String photoSign) {
        this.photoSign = photoSign;
    }

    public String contentSign;
    public String photoSign;

    public String dn;

    public String CertType;

    public String ename;

    public String nationality;

    public String idCardVersion;

    public String authorityCode;

    public String reservedTerm;

    public String periodStart;

    public String periodEnd;

    public String periodPrim;

    public String birthPrim;

    public String PassNu;

    public String PassCardNo;

    public String issuanceDate;
    public String expiryDate;
    /**
     * Unlike the other String fields, which start as null, this one starts empty, so callers can
     * compare or concatenate it without a null check.
     */
    public String idType = "";
    public String englishName;
    public String chineseName;

    public IdentityCardZ() {
    }

    /**
     * Both arguments must be yyyyMMdd strings of at least 8 characters (the end may instead hold
     * "长期"); shorter input throws StringIndexOutOfBoundsException, and null throws
     * NullPointerException. Example: "20200101" and "20300101" give "2020.01.01-2030.01.01".
     */
    public String formatPeriod(String periodStart,String periodEnd){
        String start=periodStart.substring(0,4)+"."+periodStart.substring(4,6)+"."+periodStart.substring(6,8);
        String end;
        // An end value containing "长期" is copied verbatim, so "20200101" with "长期" yields
        // "2020.01.01-长期"; the substring branch would otherwise fail or mangle it.
        if(periodEnd.contains("长期")){
            end=periodEnd;
        }else{
            end=periodEnd.substring(0,4)+"."+periodEnd.substring(4,6)+"."+periodEnd.substring(6,8);
        }

        return start+"-"+end;
    }

    /**
     * Expects yyyyMMdd with at least 8 characters; "19900512" becomes "1990年05月12日", and any
     * characters past the eighth are dropped.
     */
    public String formatBirth(String birth) {
        String newBirth = birth.substring(0, 4) + "年" + birth.substring(4, 6) + "月" + birth.substring(6, 8) + "日";
        return newBirth;
    }

    /**
     * @param result
     * @param oMap
     */
    public static Map extractFPRIDInfo(byte[] result, Map oMap) {

        String __Value;
        String tmpString;
        // Both lookup tables are rebuilt on every call, so repeated parsing pays the cost of about
        // two hundred puts each time.
        Map oMapGender = new HashMap();
        Map oMapNation = new HashMap();

        // 设置性别
        oMapGender.put("0", "未知");
        // Codes outside these four keys have no entry, so the gender name stored later is null for
        // them.
        oMapGender.put("1", "男");
        oMapGender.put("2", "女");
        oMapGender.put("9", "未说明");
        // 设置国籍
        oMapNation.put("ABW", "阿鲁巴");
        // Keys are three-letter codes matched against the 6-byte nationality slice, which extract
        // turns into three characters.
        oMapNation.put("AFG", "阿富汗");
        oMapNation.put("AGO", "安哥拉");
        oMapNation.put("AIA", "安圭拉");
        oMapNation.put("ALB", "阿尔巴尼亚");
        oMapNation.put("AND", "安道尔");
        oMapNation.put("ANT", "荷属安的列斯");
        oMapNation.put("ARE", "阿联酋");
        oMapNation.put("ARG", "阿根廷");
        oMapNation.put("ARM", "亚美尼亚");
        oMapNation.put("ASM", "美属萨摩亚");
        oMapNation.put("ATA", "南极洲");
        oMapNation.put("ATF", "法属南部领土");
        oMapNation.put("ATG", "安提瓜和巴布达");
        oMapNation.put("AUS", "澳大利亚");
        oMapNation.put("AUT", "奥地利");
        oMapNation.put("AZE", "阿塞拜疆");
        oMapNation.put("BDI", "布隆迪");
        oMapNation.put("BEL", "比利时");
        oMapNation.put("BEN", "贝宁");
        oMapNation.put("BFA", "布基纳法索");
        oMapNation.put("BGD", "孟加拉国");
        oMapNation.put("BGR", "保加利亚");
        oMapNation.put("BHR", "巴林");
        oMapNation.put("BHS", "巴哈马");
        oMapNation.put("BIH", "波斯尼亚和黑塞哥维那");
        oMapNation.put("BLR", "白俄罗斯");
        oMapNation.put("BLZ", "伯利兹");
        oMapNation.put("BMU", "百幕大");
        oMapNation.put("BOL", "玻利维亚");
        oMapNation.put("BRA", "巴西");
        oMapNation.put("BRB", "巴巴多斯");
        oMapNation.put("BRN", "文莱");
        oMapNation.put("BTN", "不丹");
        oMapNation.put("BVT", "布维岛");
        oMapNation.put("BWA", "博茨瓦纳");
        oMapNation.put("CAF", "中非");
        oMapNation.put("CAN", "加拿大");
        oMapNation.put("CCK", "科科斯群岛");
        oMapNation.put("CHE", "瑞士");
        oMapNation.put("CHL", "智利");
        oMapNation.put("CHN", "中国");
        oMapNation.put("CIV", "科特迪瓦");
        oMapNation.put("CMR", "喀麦隆");
        oMapNation.put("CGO", "刚果共和国");
        oMapNation.put("CHA", "乍得");
        oMapNation.put("CHI", "智利");
        // Repeated keys such as CHN, CIV and CMR replace the earlier entry with the same text, so
        // the map still holds one name per code.
        oMapNation.put("CHN", "中国");
        oMapNation.put("CIV", "科特迪瓦");
        oMapNation.put("CMR", "喀麦隆");
        oMapNation.put("COD", "刚果民主共和国");
        oMapNation.put("COK", "库克群岛");
        oMapNation.put("COL", "哥伦比亚");
        oMapNation.put("COM", "科摩罗");
        oMapNation.put("CPV", "佛得角");
        oMapNation.put("CRC", "哥斯达黎加");
        oMapNation.put("CRO", "克罗地亚");
        oMapNation.put("CUB", "古巴");
        oMapNation.put("CYP", "塞浦路斯");
        oMapNation.put("CZE", "捷克");
        oMapNation.put("DEN", "丹麦");
        oMapNation.put("DJI", "吉布提");
        oMapNation.put("DMA", "多米尼克");
        oMapNation.put("DOM", "多米尼加");
        oMapNation.put("ECU", "厄瓜多尔");
        oMapNation.put("EGY", "埃及");
        oMapNation.put("ERI", "厄立特里亚");
        oMapNation.put("ESA", "萨尔瓦多");
        oMapNation.put("ESP", "西班牙");
        oMapNation.put("EST", "爱沙尼亚");
        oMapNation.put("ETH", "埃塞俄比亚");
        oMapNation.put("FIJ", "斐济");
        oMapNation.put("FIN", "芬兰");
        oMapNation.put("FRA", "法国");
        oMapNation.put("FSM", "密克罗尼西亚");
        oMapNation.put("GAB", "加蓬");
        oMapNation.put("GAM", "冈比亚");
        oMapNation.put("GBR", "英国");
        oMapNation.put("GBS", "几内亚比绍");
        oMapNation.put("GEO", "格鲁吉亚");
        oMapNation.put("GEQ", "赤道几内亚");
        oMapNation.put("GER", "德国");
        oMapNation.put("GHA", "加纳");
        oMapNation.put("GRE", "希腊");
        oMapNation.put("GRN", "格林纳达");
        oMapNation.put("GUA", "危地马拉");
        oMapNation.put("GUI", "几内亚");
        oMapNation.put("GUM", "关岛(美)");
        oMapNation.put("GUY", "圭亚那");
        oMapNation.put("HAI", "海地");
        oMapNation.put("HKG", "中国香港");
        oMapNation.put("HON", "洪都拉斯");
        oMapNation.put("HUN", "匈牙利");
        oMapNation.put("INA", "印度尼西亚");
        oMapNation.put("IND", "印度");
        oMapNation.put("IRI", "伊朗");
        oMapNation.put("IRL", "爱尔兰");
        oMapNation.put("IRQ", "伊拉克");
        oMapNation.put("ISL", "冰岛");
        oMapNation.put("ISR", "以色列");
        oMapNation.put("ISV", "美属维尔京群岛");
        oMapNation.put("ITA", "意大利");
        oMapNation.put("IVB", "英属维尔京群岛");
        oMapNation.put("JAM", "牙买加");
        oMapNation.put("JOR", "约旦");
        oMapNation.put("JPN", "日本");
        oMapNation.put("KAZ", "哈萨克斯坦");
        oMapNation.put("KEN", "肯尼亚");
        oMapNation.put("KGZ", "吉尔吉斯斯坦");
        oMapNation.put("KIR", "基里巴斯");
        oMapNation.put("KOR", "韩国");
        oMapNation.put("KSA", "沙特阿拉伯");
        oMapNation.put("KUW", "科威特");
        oMapNation.put("LAO", "老挝");
        oMapNation.put("LAT", "拉脱维亚");
        oMapNation.put("LBA", "利比亚");
        oMapNation.put("LBR", "利比里亚");
        oMapNation.put("LCA", "圣卢西亚");
        oMapNation.put("LES", "莱索托");
        oMapNation.put("LIB", "黎巴嫩");
        oMapNation.put("LIE", "列支敦士登");
        oMapNation.put("LTU", "立陶宛");
        oMapNation.put("LUX", "卢森堡");
        oMapNation.put("MAD", "马达加斯加");
        oMapNation.put("MAR", "摩洛哥");
        oMapNation.put("MAS", "马来西亚");
        oMapNation.put("MAW", "马拉维");
        oMapNation.put("MDA", "摩尔多瓦");
        oMapNation.put("MDV", "马尔代夫");
        oMapNation.put("MEX", "墨西哥");
        oMapNation.put("MGL", "蒙古");
        oMapNation.put("MHL", "马绍尔群岛");
        oMapNation.put("MKD", "马其顿");
        oMapNation.put("MLI", "马里");
        oMapNation.put("MLT", "马耳他");
        oMapNation.put("MNE", "黑山");
        oMapNation.put("MON", "摩纳哥");
        oMapNation.put("MOZ", "莫桑比克");
        oMapNation.put("MRI", "毛里求斯");
        oMapNation.put("MTN", "毛里塔尼亚");
        oMapNation.put("MYA", "缅甸");
        oMapNation.put("NAM", "纳米比亚");
        oMapNation.put("NCA", "尼加拉瓜");
        oMapNation.put("NED", "荷兰");
        oMapNation.put("NEP", "尼泊尔");
        oMapNation.put("NGR", "尼日利亚");
        oMapNation.put("NIG", "尼日尔");
        oMapNation.put("NOR", "挪威");
        oMapNation.put("NRU", "瑙鲁");
        oMapNation.put("NZL", "新西兰");
        oMapNation.put("OMA", "阿曼");
        oMapNation.put("PAK", "巴基斯坦");
        oMapNation.put("PAN", "巴拿马");
        oMapNation.put("PAR", "巴拉圭");
        oMapNation.put("PER", "秘鲁");
        oMapNation.put("PHI", "菲律宾");
        oMapNation.put("PLE", "巴勒斯坦");
        oMapNation.put("PLW", "帕劳");
        oMapNation.put("PNG", "巴布亚新几内亚");
        oMapNation.put("POL", "波兰");
        oMapNation.put("POR", "葡萄牙");
        oMapNation.put("PRK", "朝鲜");
        oMapNation.put("PUR", "波多黎各(美)");
        oMapNation.put("QAT", "卡塔尔");
        oMapNation.put("ROM", "罗马尼亚");
        oMapNation.put("RSA", "南非");
        oMapNation.put("RUS", "俄罗斯");
        oMapNation.put("RWA", "卢旺达");
        oMapNation.put("SAM", "萨摩亚");
        oMapNation.put("SEN", "塞内加尔");
        oMapNation.put("SEY", "塞舌尔");
        oMapNation.put("SIN", "新加坡");
        oMapNation.put("SKN", "圣基茨和尼维斯");
        oMapNation.put("SLE", "塞拉利昂");
        oMapNation.put("SLO", "斯洛文尼亚");
        oMapNation.put("SMR", "圣马力诺");
        oMapNation.put("SOL", "所罗门群岛");
        oMapNation.put("SOM", "索马里");
        oMapNation.put("SRB", "塞尔维亚");
        oMapNation.put("SRI", "斯里兰卡");
        oMapNation.put("STP", "圣多美和普林西比");
        oMapNation.put("SUD", "苏丹");
        oMapNation.put("SUI", "瑞士");
        oMapNation.put("SUR", "苏里南");
        oMapNation.put("SVK", "斯洛伐克");
        oMapNation.put("SWE", "瑞典");
        oMapNation.put("SWZ", "斯威士兰");
        oMapNation.put("SYR", "叙利亚");
        oMapNation.put("TAN", "坦桑尼亚");
        oMapNation.put("TGA", "汤加");
        oMapNation.put("THA", "泰国");
        oMapNation.put("TJK", "塔吉克斯坦");
        oMapNation.put("TKM", "土库曼斯坦");
        oMapNation.put("TLS", "东帝汶");
        oMapNation.put("TOG", "多哥");
        oMapNation.put("TPE", "中华台北");
        oMapNation.put("TRI", "特立尼达和多巴哥");
        oMapNation.put("TUN", "突尼斯");
        oMapNation.put("TUR", "土耳其");
        oMapNation.put("TUV", "图瓦卢");
        oMapNation.put("UAE", "阿联酋");
        oMapNation.put("UGA", "乌干达");
        oMapNation.put("UKR", "乌克兰");
        oMapNation.put("URU", "乌拉圭");
        oMapNation.put("USA", "美国");
        oMapNation.put("UZB", "乌兹别克斯坦");
        oMapNation.put("VAN", "瓦努阿图");
        oMapNation.put("VEN", "委内瑞拉");
        oMapNation.put("VIE", "越南");
        oMapNation.put("VIN", "圣文森特和格林纳丁斯");
        oMapNation.put("YEM", "也门");
        oMapNation.put("ZAM", "赞比亚");

        // A null map gets a fresh HashMap. Otherwise the caller's map is filled in place and any
        // existing values under the same keys are overwritten.
        if (oMap == null) {
            oMap = new HashMap();
        }

        // 姓名
        __Value = extract(result, 0, 120);
        // Offsets are byte positions. At two bytes per character, the 120-byte name field gives up
        // to 60 characters, and each following slice starts where the previous one ends.
        oMap.put("ID_NAME", __Value);

        // 性别代码
        __Value = extract(result, 120, 2);
        // The 2-byte slice is one character, for example "1", and it is used as the key into
        // oMapGender.
        oMap.put("ID_GENDER_CODE", __Value);
        // 性别
        oMap.put("ID_GENDER_NAME", oMapGender.get(__Value));

        /* 证件号码 */
        __Value = extract(result, 122, 30);
        oMap.put("ID_NUMBER", __Value);

        // 国籍代码
        __Value = extract(result, 152, 6);
        oMap.put("ID_NATION_CODE", __Value);
        // 国籍
        oMap.put("ID_NATION_NAME", oMapNation.get(__Value));

        /* 中文名 */
        __Value = extract(result, 158, 30).trim();
        oMap.put("ID_CHINESE_NAME", __Value);

        /* 有效期始 */
        __Value = extract(result, 188, 16);
        oMap.put("ID_VALID_FROM", __Value);

        /* 有效期止 */
        __Value = extract(result, 204, 16);
        oMap.put("ID_VALID_TO", __Value);

        /* 出生日期 */
        __Value = extract(result, 220, 16).trim();
        oMap.put("ID_BIRTHDAY", __Value);

        /* 版本号 */
        __Value = extract(result, 236, 4).trim();
        oMap.put("ID_VERSION", __Value);

        /* 签发机关 */
        __Value = extract(result, 240, 8);
        oMap.put("ID_ASSIGN_ORG", __Value);

        /* 证件类型 */
        __Value = extract(result, 248, 2);
        // This last slice ends at byte 250, so result must hold at least 250 bytes for all reads
        // to stay in range.
        oMap.put("ID_CARD_TYPE", __Value);

        // Returns the same map instance it filled, which is either the caller's map or the one
        // created above.
        return oMap;
    }


    /**
     * Decodes nLen bytes starting at nPos as 16-bit characters. Each pair is combined by
     * ByteUtils.bytesToInt with the false flag, and the int is cast to char. An odd nLen still
     * steps by two, so the last pair reaches one byte past the range. With nLen of 0, the loop
     * does not run and the result is "".
     */
    public static String extract(byte[] abtVal, int nPos, int nLen) {


        String tmpString = "";
        // 每两个字节解析为一个字符
        for (int _i = nPos; _i < nPos + nLen; _i += 2) {
            // Builds the string by repeated concatenation. For a 120-byte field that is 60
            // iterations, each one creating a new String.
            tmpString = tmpString + (char) ByteUtils.bytesToInt(false, _i, 2, abtVal);
        }
        // The trim removes leading and trailing characters up to U+0020, which includes any
        // zero-valued padding pairs. Callers therefore get the text without fill characters, and
        // an all-padding field becomes "".
        return tmpString.trim();
    }


    /**
     * @param result
     * @param oMap
     */
    public static Map extractGATIDInfo(byte[] result, Map oMap) {
        // Uses a different offset table from extractFPRIDInfo over a 242-byte record, but it fills
        // the same kind of map and applies the same null-map rule. Keys that appear in both
        // layouts, such as ID_NAME or ID_VALID_FROM, hold values taken from different offsets.
        String __Value;
        String tmpString;

        // 性别
        Map oMapGender = new HashMap();

        // 设置性别
        oMapGender.put("0", "未知");
        oMapGender.put("1", "男");
        oMapGender.put("2", "女");
        oMapGender.put("9", "未说明");

        // A null map is replaced by a new HashMap, and a caller-supplied map is updated in place.
        if (oMap == null) {
            oMap = new HashMap();
        }

        // 姓名
        __Value = extract(result, 0, 30);
        // The name here is only 30 bytes, or 15 characters, compared with 120 bytes in the other
        // layout.
        oMap.put("ID_NAME", __Value);

        // 性别代码
        __Value = extract(result, 30, 2);
        oMap.put("ID_GENDER_CODE", __Value);

        // The cast is unchecked because oMapGender is a raw Map. It holds only String values, so
        // the cast succeeds, and it gives null for an unknown code.
        String sex = (String) oMapGender.get(__Value);


        // 性别
        oMap.put("ID_GENDER_NAME", sex);
        // 此字段读取后不使用
        extract(result, 32, 4);

        // 出生日期
        oMap.put("ID_BIRTHDAY", extract(result, 36, 16).trim());

        // 住址
        __Value = extract(result, 52, 70).trim();

        // The 70-byte address slice starts at byte 52, right after the 16-byte birthday that
        // starts at 36, and gives up to 35 characters.
        oMap.put("ID_ADDRESS", __Value);

        /* 证件号码 */
        __Value = extract(result, 122, 36);
        // A 36-byte slice gives up to 18 characters. Both layouts store their number under
        // ID_NUMBER, but the offsets differ.
        oMap.put("ID_NUMBER", __Value);

        /* 签发机关 */
        __Value = extract(result, 158, 30);
        oMap.put("ID_ASSIGN_ORG", __Value);

        // 有效期始
        __Value = extract(result, 188, 16);
        oMap.put("ID_VALID_FROM", __Value);
        // 有效期止
        __Value = extract(result, 204, 16);
        oMap.put("ID_VALID_TO", __Value);
        // The bytes 220 to 237 give 9 characters stored under ID_ACESSNUM, spelled exactly as
        // readers of the map must look it up.
        __Value = extract(result, 220, 18);
        oMap.put("ID_ACESSNUM", __Value);
        __Value = extract(result, 238, 4);
        // The slice at bytes 238 to 241 is the last read, so result must hold at least 242 bytes
        // for all reads to stay in range.
        oMap.put("ID_SIGNNUM", __Value);
        // Returns the filled map, which is the caller's own map when one was supplied.
        return oMap;
    }

}
