package com.renletro.b;

/**
 * PSAM卡，创建时打开卡槽
 */
public interface PsamApi {
}
