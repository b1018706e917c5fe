/*
 * Runs without any window. One test parses the sample NZB files, writes a saved queue through
 * DownloadRegistry and parses it back. A second encrypts and decrypts passwords. A third stores
 * and finds a part row, then checks that a row changed after a cache flush is written back when
 * the full cache drops it.
 */
package com.cyvaza.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvaza.reader.cache.PartCache;
import com.cyvaza.reader.db.DAOFactory;
import com.cyvaza.reader.model.RowState;
import com.cyvaza.reader.nzb.DownloadRegistry;
import com.cyvaza.reader.nzb.FileItem;
import com.cyvaza.reader.nzb.FileRegistry;
import com.cyvaza.reader.nzb.NzbDocument;
import com.cyvaza.reader.nzb.NzbFile;
import com.cyvaza.reader.nzb.NzbSegment;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Vector;

import org.junit.Test;

/** The rules the jobs rest on, without a window: NZB reading and writing, passwords, parts. */
public class RulesTest {

	/**
	 * Builds a segment in memory only. messageIdOnly keeps its default true until the segment is
	 * written and read back.
	 */
	private static NzbFile segment(String id, int number, int bytes) {
		NzbFile f = new NzbFile();
		f.messageId = id;
		f.segmentNumber = number;
		f.bytes = bytes;
		return f;
	}

	@Test
	public void nzbFilesAreReadAndTheSavedQueueReadsBack() throws Exception {
		AppHarness.clean();
		FileItem sample = FileRegistry.getInstance().parse(AppHarness.SAMPLES + "/sample.nzb");
		NzbDocument doc = (NzbDocument) sample.documents.elementAt(0);
		assertEquals("sample.nzb", sample.name);
		assertEquals("alt.binaries.cyvaza", ((NzbSegment) doc.segments.elementAt(0)).fileName);
		assertEquals(3, doc.files.size());
		long total = 0;
		for (Object o : doc.files) {
			NzbFile f = (NzbFile) o;
			// Every sample segment holds a message id, not digits only, and the parser keeps it
			// without angle brackets.
			assertTrue(f.messageIdOnly);
			assertFalse(f.messageId.startsWith("<"));
			total += f.bytes;
		}
		assertEquals(total, doc.totalBytes);
		// A date in seconds read as milliseconds gives a value of at least 10^12.
		assertTrue(doc.date > 1000000000000L);
		// A file with no <nzb> tag, or one the parser rejects, gives null.
		assertNull(FileRegistry.getInstance().parse(AppHarness.SAMPLES + "/not-an-nzb.nzb"));
		// A path that isn't an existing file gives null from the isFile check.
		assertNull(FileRegistry.getInstance().parse(AppHarness.SAMPLES + "/none.nzb"));

		// the saved queue: message ids and group article numbers, in one NZB file
		Vector articles = new Vector();
		articles.add(segment("12", 1, 100));
		articles.add(segment("13", 2, 50));
		DownloadRegistry.getInstance().save();
		DownloadRegistry.getInstance().addFiles(doc.subject, "alt.binaries.cyvaza", doc.files);
		// The quotes, angle brackets and ampersand in the subject must come back unchanged through
		// DownloadRegistry's escaping and the parser.
		DownloadRegistry.getInstance().addFiles("a \"quoted\" <post> & more (1/2)", "alt.test.cyvaza", articles);
		DownloadRegistry.getInstance().flush();
		FileItem saved = FileRegistry.getInstance().parse(CipherHelper.getCacheDir() + File.separator + "tamavasaved.nzb");
		// One entry for each addFiles call since save cleared the list.
		assertEquals(2, saved.documents.size());
		NzbDocument first = (NzbDocument) saved.documents.elementAt(0);
		assertEquals(doc.subject, first.subject);
		// Order is kept, because segments are written in vector order and read back in document
		// order.
		assertEquals(((NzbFile) doc.files.elementAt(2)).messageId, ((NzbFile) first.files.elementAt(2)).messageId);
		NzbDocument second = (NzbDocument) saved.documents.elementAt(1);
		assertEquals("a \"quoted\" <post> & more (1/2)", second.subject);
		assertEquals("alt.test.cyvaza", ((NzbSegment) second.segments.elementAt(0)).fileName);
		NzbFile number = (NzbFile) second.files.elementAt(1);
		// The id "13" is digits only, so the parser marks it as an article number.
		assertFalse(number.messageIdOnly);
		assertEquals("13", number.messageId);
		assertEquals(2, number.segmentNumber);
		// The sizes written for the two segments, 100 and 50, add up again on parsing to give 150.
		assertEquals(150, second.totalBytes);
	}

	@Test
	public void passwordsAreStoredEncrypted() {
		String stored = CipherHelper.getInstance().encrypt("a long password for the news server");
		// The encrypted form must not show the plain words.
		assertFalse(stored.contains("password"));
		assertEquals("a long password for the news server", CipherHelper.getInstance().decrypt(stored));
		// a value wrapped over lines, as the earlier encoder wrote long ones, reads the same
		String wrapped = stored.substring(0, 10) + "\n" + stored.substring(10);
		assertEquals("a long password for the news server", CipherHelper.getInstance().decrypt(wrapped));
		// a password beyond ASCII reads back as it was typed
		assertEquals("mot de passe à été changé", CipherHelper.getInstance().decrypt(
				CipherHelper.getInstance().encrypt("mot de passe à été changé")));
	}

	@Test
	public void aStoredPartIsFoundWithItsValues() {
		AppHarness.clean();
		DAOFactory.getConnection().openConnection();
		// Each group has its own part table, which must exist before a row is inserted.
		DAOFactory.getCyvazaDB().createPartTable("alt.rules");
		RowState part = new RowState();
		part.setNewsgroup("alt.rules");
		part.setPartId(42);
		part.setSubject("\"x.bin\" yEnc ");
		part.setSize(1234);
		part.setDate(new Timestamp(1000000000000L));
		part.setPartsSeen(2);
		part.setPartCount(5);
		part.setEncoding(1);
		DAOFactory.getPartDAO().insertPart(part);
		// The lookup uses the group and the exact subject, trailing space included.
		RowState found = DAOFactory.getPartDAO().findPart("alt.rules", "\"x.bin\" yEnc ");
		assertEquals(42, found.getPartId());
		assertEquals(1234, found.getSize());
		assertEquals(2, found.getPartsSeen());
		assertEquals(5, found.getPartCount());
		assertEquals("\"x.bin\" yEnc ", found.getSubject());

		// a cached row that was stored and then got more parts keeps them when the full cache
		// evicts it
		PartCache cache = PartCache.forOwner("alt.rules");
		RowState cached = new RowState();
		cached.setNewsgroup("alt.rules");
		cached.setPartId(43);
		cached.setSubject("\"y.bin\" yEnc ");
		cached.setPartsSeen(1);
		cached.setSize(100);
		cached.setPartCount(3);
		cached.setDate(new Timestamp(1000000000000L));
		cache.put(cached.getSubject(), cached);
		// After the flush, the row counts as stored. The two changes below come after it, so only
		// a write-back on eviction can bring them into the table.
		cache.flush();
		cached.setPartsSeen(2);
		cached.setSize(200);
		for (int i = 1; i < 5000; i++) { // the cache holds 5000 rows
			RowState other = new RowState();
			other.setStored(true);
			// Only filler rows; their values are never checked.
			cache.put("other " + i, other);
		}
		assertFalse(cache.contains(cached.getSubject()));
		found = DAOFactory.getPartDAO().findPart("alt.rules", "\"y.bin\" yEnc ");
		// The store must show the values set after the flush, 2 parts and 200 bytes, and not the 1
		// part and 100 bytes flushed earlier.
		assertEquals(2, found.getPartsSeen());
		assertEquals(200, found.getSize());
		DAOFactory.getConnection().closeConnection();
	}
}
