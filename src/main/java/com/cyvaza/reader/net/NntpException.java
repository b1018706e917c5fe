package com.cyvaza.reader.net;

/**
 * class to encapsulate any nntp errors that may come up at any level
 * of this project
 * 
 *
 */
public final class NntpException extends Exception{

	public NntpException(){}
	/**
	 * The arguments are not stored, so the exception carries no code or message.
	 */
	public NntpException(int code, NntpConnection con){
	}
	public NntpException(NntpConnection con){
	}
}
