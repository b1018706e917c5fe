package com.cyvaza.reader.model;

import java.sql.Timestamp;

/**
 * One overview header of a group (a row of its header table). partCount starts at 1, and
 * encoding and partId start at 0.
 */
public final class ItemStatus {
	private int articleNumber;
	private String subject;
	private int bytes;
	private Timestamp date;
	private int partCount = 1;
	private int encoding = 0;
	private int partId = 0;

	/**
	 * Returns the code given to setEncoding, 0 until it has been called.
	 */
	public final int getEncoding() {
		return encoding;
	}

	public final void setEncoding(int encoding) {
		this.encoding = encoding;
	}

	public final int getPartCount() {
		return partCount;
	}

	public final void setPartCount(int partCount) {
		this.partCount = partCount;
	}

	public final Timestamp getDate() {
		return date;
	}

	public final void setDate(Timestamp date) {
		this.date = date;
	}

	public final int getBytes() {
		return bytes;
	}

	public final void setBytes(int bytes) {
		this.bytes = bytes;
	}

	public final int getArticleNumber() {
		return articleNumber;
	}

	public final void setArticleNumber(int articleNumber) {
		this.articleNumber = articleNumber;
	}

	public final String getSubject() {
		return subject;
	}

	public final void setSubject(String subject) {
		this.subject = subject;
	}

	public final int getPartId() {
		return partId;
	}

	public final void setPartId(int partId) {
		this.partId = partId;
	}
}
