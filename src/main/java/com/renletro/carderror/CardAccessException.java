package com.renletro.carderror;

/**
 * Thrown when access to the card service was refused.
 */
public class CardAccessException extends CardException
{
}
