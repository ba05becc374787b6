/*
 * Checked exception with the four standard Throwable constructors, each passing its message and
 * cause straight to Exception.
 */
package com.selmemex.demo.helper;

public class NoConnectException extends java.lang.Exception{
	private static final long serialVersionUID=1L;
	public NoConnectException()
	{
		super();
	}
	public NoConnectException(String msg)
	{
		super(msg);
	}
	public NoConnectException(String msg,Throwable arg)
	{
		super(msg,arg);
	}
	public NoConnectException(Throwable arg)
	{
		super(arg);
	}
}
