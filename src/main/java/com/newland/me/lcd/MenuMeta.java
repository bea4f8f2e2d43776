package com.newland.me.lcd;

import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.ResponseEntity;

/**
 * 更新菜单命令的响应，不带字段
 */
@ResponseEntity
public class MenuMeta extends AbstractResponse {
}
