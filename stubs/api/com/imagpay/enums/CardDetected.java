/*
 * Stands in for the imagpay POS SDK's card slot events (part of the SDK stand-in, see
 * com.imagpay.spp.SppHandler); the POS here reports none on its own.
 */
package com.imagpay.enums;

public enum CardDetected {
    INSERTED
}
