package com.cyvaza.reader.nzb;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads NZB files.
 */
public final class FileRegistry {

	private static FileRegistry instance = null;

	public static FileRegistry getInstance() {
		if (instance == null) {
			instance = new FileRegistry();
		}
		return instance;
	}

	/**
	 * Parses an NZB file.
	 * @param path the file
	 * @return the file's entries, or null for a missing or broken file
	 */
	public final FileItem parse(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		FileItem item = new FileItem();
		item.name = file.getName();
		try {
			InputStream in = new FileInputStream(file);
			try {
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				// A null encoding lets the parser work out the encoding from the input itself.
				parser.setInput(in, null);
				NzbDocument doc = null;
				NzbFile segment = null;
				StringBuilder text = new StringBuilder();
				boolean isNzb = false;
				for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
					if (type == XmlPullParser.START_TAG) {
						String tag = parser.getName();
						// Clears text gathered before this tag, such as the whitespace between
						// <groups> and <group>, so it doesn't join this element's value.
						text.setLength(0);
						if (tag.equals("nzb")) {
							isNzb = true;
						} else if (tag.equals("file")) {
							doc = new NzbDocument();
							String subject = parser.getAttributeValue(null, "subject");
							doc.subject = subject == null ? "" : subject;
							String date = parser.getAttributeValue(null, "date");
							// The attribute is in seconds and is kept in milliseconds, so
							// 1000000000 becomes 1000000000000. A value that isn't a number
							// throws, and the whole file gives null.
							doc.date = date == null ? 0 : Long.parseLong(date.trim()) * 1000L;
							item.documents.addElement(doc);
						} else if (tag.equals("segment") && doc != null) {
							segment = new NzbFile();
							String bytes = parser.getAttributeValue(null, "bytes");
							segment.bytes = bytes == null ? 0 : Integer.parseInt(bytes.trim());
							String number = parser.getAttributeValue(null, "number");
							// Without a number, the segment takes its position: after two stored
							// segments, it gets 3.
							segment.segmentNumber = number == null ? doc.files.size() + 1 : Integer.parseInt(number.trim());
						}
					} else if (type == XmlPullParser.TEXT) {
						text.append(parser.getText());
					} else if (type == XmlPullParser.END_TAG) {
						String tag = parser.getName();
						String value = text.toString().trim();
						if (tag.equals("group") && doc != null) {
							NzbSegment group = new NzbSegment();
							group.fileName = value;
							doc.segments.addElement(group);
						} else if (tag.equals("segment") && segment != null) {
							segment.messageId = value;
							/* a saved group article is stored as its article number */
							segment.messageIdOnly = !value.matches("[0-9]+");
							doc.files.addElement(segment);
							// Only added segments are counted, so totalBytes always equals the sum
							// over files.
							doc.totalBytes += segment.bytes;
							segment = null;
						}
						text.setLength(0);
					}
				}
				// The finally block still closes the stream on this return.
				if (!isNzb) {
					return null;
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return item;
	}
}
