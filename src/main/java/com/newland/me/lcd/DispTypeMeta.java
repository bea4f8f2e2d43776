package com.newland.me.lcd;

import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.ResponseEntity;

/**
 * 显示模式切换命令的响应，不带字段
 */
@ResponseEntity
public class DispTypeMeta extends AbstractResponse {
}
