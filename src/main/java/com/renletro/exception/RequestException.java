package com.renletro.exception;

/**
 * Thrown when a request to the card reader (search, power on, transmit) fails.
 */
public class RequestException extends Exception
{
  public RequestException(String message)
  {
    super(message);
  }
}
