package com.cyvaza.reader.model;

import java.sql.Timestamp;

import org.eclipse.swt.widgets.TableItem;

/**
 * One binary post of a group (a row of its part table). tableItem is the SWT row currently
 * showing this entry and stays null until one is set.
 */
public class RowState {
	private Timestamp date;
	private int size;
	private String subject;
	private int partsSeen;
	/**
	 * -1 means no part id has been assigned yet.
	 */
	private int partId = -1;
	private int partCount = 0;
	private int encoding = 0;

	private int status = -1;
	private String newsgroup;
	private boolean stored = false;

	private TableItem tableItem = null;

	public final TableItem getTableItem() {
		return tableItem;
	}

	public final void setTableItem(TableItem tableItem) {
		this.tableItem = tableItem;
	}

	/**
	 * partsSeen, partCount and encoding start at zero. size, subject, newsgroup and date stay 0 or
	 * null until set.
	 */
	public RowState() {
		partsSeen = 0;
	}

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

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

	public final int getSize() {
		return size;
	}

	public final void setSize(int size) {
		this.size = size;
	}

	public final String getSubject() {
		return subject;
	}

	public final void setSubject(String subject) {
		this.subject = subject;
	}

	public final int getPartsSeen() {
		return partsSeen;
	}

	public final void setPartsSeen(int partsSeen) {
		this.partsSeen = partsSeen;
	}

	public final int getPartId() {
		return partId;
	}

	public final void setPartId(int partId) {
		this.partId = partId;
	}

	public final String getNewsgroup() {
		return newsgroup;
	}

	public final void setNewsgroup(String newsgroup) {
		this.newsgroup = newsgroup;
	}

	public final boolean isStored() {
		return stored;
	}

	public final void setStored(boolean stored) {
		this.stored = stored;
	}
}
