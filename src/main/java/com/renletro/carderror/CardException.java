/*
 * Card-level ServiceException, with or without a message, thrown when service calls fail.
 */
package com.renletro.carderror;

public class CardException extends ServiceException
{
  public CardException(String message)
  {
    super(message);
  }

  public CardException() {
  }
}
