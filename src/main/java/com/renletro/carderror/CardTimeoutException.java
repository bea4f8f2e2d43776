package com.renletro.carderror;

/**
 * Thrown when the card service did not answer in time.
 */
public class CardTimeoutException extends CardException
{
}
