package com.renletro.exception;

/**
 * Thrown when the card reader fails while it processes a request.
 */
public class ProcessException extends Exception
{
  public ProcessException(String message)
  {
    super(message);
  }
}
