/*
 * ServiceException extends BaseException and is built with or without a message.
 */
package com.renletro.carderror;

public class ServiceException extends BaseException
{
  public ServiceException(String message)
  {
    super(message);
  }

  public ServiceException() {
  }
}
