package com.cyvaza.reader.yenc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;

public final class YencDecoder {
	private YencDecoder() {
	}

	/**
	 * Decodes the yEnc encoded file at path and writes the result into cacheDirectory.
	 * 
	 * @param path file holding the encoded data
	 * @param toFileName name of the decoded file, or null to take it from the "=ybegin" header
	 * @param cacheDirectory directory prefix of the decoded file
	 * @return the name of the decoded file
	 * @throws IOException
	 */
	public static String decodeFile(String path, String toFileName, String cacheDirectory) throws IOException {
		BufferedReader br = null;

		// First locate the start of the file as depicted by the line
		// beginning with "=ybegin"

		br = new BufferedReader(new InputStreamReader(new FileInputStream(path), "ISO-8859-1"));

		String input = br.readLine();
		while ((input != null) && !input.startsWith("=ybegin")) {
			input = br.readLine();
		}
		// Was the line found?
		if (input == null) {
			throw new IOException(
					"Error while looking for start of a file.  Could not locate line starting with \"=ybegin\".");
		}

		String filename = null;
		// if the parameter filename is not defined, we retrieve the filename from the headers
		if (toFileName == null) {
			int begin = input.indexOf("name=");
			if (begin > -1) {
				filename = fileNameOnly(input.substring(begin + 5, input.length()));
			}
		} else {
			filename = toFileName;
		}

		// when the filename comes from the header, avoid overwriting an existing file
		if (toFileName == null) {
			int dotPos = filename.lastIndexOf(".");
			String fileExt = "";
			String baseName = filename;
			if (filename.contains(".")) {
				fileExt = filename.substring(dotPos);
				baseName = filename.substring(0, dotPos);
			}
			int i = 1;
			File f = null;
			// if file already exists, we change the filename by adding a suffix
			while ((f = new File(cacheDirectory + filename)).exists()) {
				filename = baseName + "(" + i + ")" + fileExt;
				i++;
			}
		}
		String fileToDecodeName = filename;
		
		String fileToDecodePath = cacheDirectory + filename;

		// Open the file
		RandomAccessFile raf = new RandomAccessFile(fileToDecodePath, "rw");

		// Check if this is a multipart file
		String part = extractField(input, "part");
		if (part != null) {
			// Find the line with "=ypart" and extract begin
			input = br.readLine();
			while ((input != null) && !input.startsWith("=ypart")) {
				input = br.readLine();
			}
			// Was the line found?
			if (input == null) {
				throw new IOException(
						"Error while handling a multipart file.  Could not locate line starting with \"=ypart\".");
			}

			String begin = extractField(input, "begin");

			long beginVal = Long.parseLong(begin);

			// Convert to a zero-based offset
			beginVal--;

			// Check the length of the file
			long rafLength = raf.length();
			if (rafLength < beginVal) {
				// Extend the file
				raf.setLength(beginVal - 1);
			}

			// Place the cursor at the begin point
			raf.seek(beginVal);
		} else {
			raf.setLength(0);
		}

		// Read the body of the file
		int j = 0;
		int intValue = 0;
		boolean lastWasEscape = false;
		char tmpChar;
		int arraySize = 32768;
		byte[] b = new byte[arraySize];

		input = br.readLine();
		CRC32 crc32 = new CRC32();
		while ((input != null) && !input.startsWith("=yend")) {
			for (int i = 0; i < input.length(); i++) {
				tmpChar = input.charAt(i);
				if (tmpChar == '=') {
					lastWasEscape = true;
				} else {
					if (lastWasEscape) {
						intValue = tmpChar - 42 - 64;
						lastWasEscape = false;
					} else {
						intValue = tmpChar - 42;
					}
					b[j++] = (byte) intValue;

					if (j == arraySize) {
						raf.write(b);
						crc32.update(b);
						j = 0;
					}
					lastWasEscape = false;
				}
			}
			input = br.readLine();
		}

		if (j > 0) {
			raf.write(b, 0, j);
			crc32.update(b, 0, j);
		}

		raf.close();

		br.close();

		if (input != null && input.startsWith("=yend")) {
			// the part checksum is read but not verified
			extractField(input, "pcrc32");
		}

		return fileToDecodeName;
	}

	private static String fileNameOnly(String name) {
		int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(sep + 1);
	}

	private static String extractField(String line, String fieldName) {
		int begin = line.indexOf(fieldName + "=");
		int end = line.indexOf(" ", begin);
		if (end == -1) {
			end = line.length();
		}
		if (begin > -1) {
			return line.substring(begin + fieldName.length() + 1, end);
		}
		return null;
	}
}
