package com.renletro.exception;

/**
 * Thrown when logging in to the terminal's device service fails.
 */
public class LoginException extends Exception
{
  public LoginException(String message)
  {
    super(message);
  }
}
