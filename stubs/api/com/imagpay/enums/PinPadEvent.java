/*
 * Stands in for the imagpay POS SDK's PIN pad events (part of the SDK stand-in, see
 * com.imagpay.spp.SppHandler); the POS here has no PIN pad, so there are none.
 */
package com.imagpay.enums;

public enum PinPadEvent {
}
