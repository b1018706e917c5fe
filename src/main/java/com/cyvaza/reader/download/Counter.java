/*
 * Holds one integer code, 0 at start, behind a getter and setter.
 */
package com.cyvaza.reader.download;

public final class Counter {
	private int code = 0;
	public final int getCode() { return this.code; }
	public final void setCode(int code) { this.code = code; }
}
