package com.newland.me.lcd;

import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.ResponseEntity;

/**
 * 设置字体颜色命令的响应，不带字段
 */
@ResponseEntity
public class ColorMeta extends AbstractResponse {
}
