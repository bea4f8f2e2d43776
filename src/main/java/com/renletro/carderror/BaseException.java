package com.renletro.carderror;

/**
 * Root of the checked card and service errors; the message is optional.
 */
public class BaseException extends Exception
{
  public BaseException(String message)
  {
    super(message);
  }

  public BaseException() {
  }
}
