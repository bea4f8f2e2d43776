package com.renletro.carderror;

/**
 * Thrown when the card service is locked by another client.
 */
public class CardLockedException extends CardException
{
}
