package com.cyvaza.reader.model;

/**
 * A newsgroup and its article count. articleCount starts at 0 and name stays null until set.
 */
public final class TextSetting {
	private int articleCount = 0;
	private String name;

	public final int getArticleCount() {
		return articleCount;
	}

	public final void setArticleCount(int articleCount) {
		this.articleCount = articleCount;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}
}
