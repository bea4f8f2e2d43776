/*
 * The IC card slot to address; IC1 is the only one defined.
 */
package com.newland.mtype.module.common.iccard;

/**
 * IC卡卡座
 */
public enum ICCardSlot {
	IC1
}
