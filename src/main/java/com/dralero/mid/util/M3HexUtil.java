package com.dralero.mid.util;

import com.dralero.dev.util.HexUtil;

/**
 * 十六进制工具：即设备层的HexUtil
 */
public class M3HexUtil extends HexUtil {
}
