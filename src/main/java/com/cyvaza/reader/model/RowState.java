package com.cyvaza.reader.model;

import java.sql.Timestamp;

import org.eclipse.swt.widgets.TableItem;

/**
 * Per-row table state. tableItem is the SWT row currently showing this entry and stays null until
 * one is set.
 */
public class RowState {
	private Timestamp addedAt;
	private int priority;
	private String title;
	private int retries;
	/**
	 * -1 means no position has been assigned yet. getRowIndex/setRowIndex use this field, while
	 * getSortKey/setSortKey use the separate rowIndex field.
	 */
	private int index = -1;
	private int progress = 0;
	private int speed = 0;

	private int rowIndex = -1;
	private String path;
	private boolean selected = false;

	private TableItem tableItem = null;

	public final TableItem getTableItem() {
		return tableItem;
	}

	public final void setTableItem(TableItem tableItem) {
		this.tableItem = tableItem;
	}

	/**
	 * retries, progress and speed start at zero. priority, title, path and addedAt stay 0 or null
	 * until set.
	 */
	public RowState() {
		retries = 0;
	}

	public final int getSortKey() {
		return rowIndex;
	}

	public final void setSortKey(int idx) {
		rowIndex = idx;
	}

	public final int getSpeed() {
		return speed;
	}

	public final void setSpeed(int speed) {
		this.speed = speed;
	}

	public final int getProgress() {
		return progress;
	}

	public final void setProgress(int progress) {
		this.progress = progress;
	}

	public final Timestamp getAddedAt() {
		return addedAt;
	}

	public final void setAddedAt(Timestamp addedAt) {
		this.addedAt = addedAt;
	}

	public final int getPriority() {
		return priority;
	}

	public final void setPriority(int priority) {
		this.priority = priority;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final int getRetries() {
		return retries;
	}

	public final void setRetries(int retries) {
		this.retries = retries;
	}

	public final int getRowIndex() {
		return index;
	}

	public final void setRowIndex(int index) {
		this.index = index;
	}

	public final String getPath() {
		return path;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final boolean isSelected() {
		return selected;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}
}
