package com.cyvaza.reader.yenc;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;

public final class UuDecoder {
	private static String fileNameOnly(String name) {
		int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(sep + 1);
	}

	public static void decodeUuStream(final boolean stripHeaders, final BufferedReader reader,
			String filenameFromNntp, final String targetDir) throws IOException {
		boolean done = false;
		BufferedOutputStream bos = null;
		try {
			String input = "";
			do {
				// If we are stripping headers, skip
				// the lines up until the next "begin" line.
				if (stripHeaders) {
					input = reader.readLine();
					if (input == null) {
						done = true;
						break;
					}

					if (!input.startsWith("begin ")) {
						continue;
					}

				}
				// No filename? Set it to a generic name
				if (filenameFromNntp.equals("")) {
					filenameFromNntp = "unknownfilename";
				}
				if (filenameFromNntp.length() == 0) {
					done = true;
					break;
				}

				// Open the output file in append mode
				bos = new BufferedOutputStream(new FileOutputStream(targetDir + fileNameOnly(filenameFromNntp), true), 5000);

				done = false;
				outerloop: while (!done) {
					input = reader.readLine();
					if (input == null) {
						done = true;
					} else if (input.equals("end")) {
						break outerloop;
					}
					// A data line starts with its length, '!' (1 byte) to 'M' (45 bytes); the last
					// line of a file is usually shorter than the others.
					else if (input.length() > 0 && input.charAt(0) > ' ' && input.charAt(0) <= 'M') {
						int inputIndex = 1;
						int outputIndex = 0;
						// The first character holds the number of bytes on the line
						int len = ((input.charAt(0) & 0x3F) ^ 0x20);

						// While we have 4 characters and 3 bytes left...
						while ((outputIndex + 3 <= len) && ((inputIndex + 4) <= input.length())) {
							String chars = input.substring(inputIndex, inputIndex + 4);
							// Each character carries six bits offset by 0x20
							char a = (char) (chars.charAt(0) ^ 0x20);
							char b = (char) (chars.charAt(1) ^ 0x20);
							char c = (char) (chars.charAt(2) ^ 0x20);
							char d = (char) (chars.charAt(3) ^ 0x20);

							try {
								bos.write(((a << 2) & 0xFC) | ((b >> 4) & 0x03));

								bos.write((b << 4 & 0xF0) | ((c >> 2) & 0x0F));
								bos.write(((c << 6) & 0xC0) | (d & 0x3F));
							} catch (IOException e) {
								throw e;
							}

							inputIndex += 4;
							outputIndex += 3;

						}
						// Handle two last characters
						if ((outputIndex + 2 <= len) && ((inputIndex + 3) <= input.length())) {
							String chars = input.substring(inputIndex, inputIndex + 3);
							// Each character carries six bits offset by 0x20
							char a = (char) (chars.charAt(0) ^ 0x20);
							char b = (char) (chars.charAt(1) ^ 0x20);
							char c = (char) (chars.charAt(2) ^ 0x20);
							try {
								bos.write(((a << 2) & 0xFC) | ((b >> 4) & 0x03));
								bos.write((b << 4 & 0xF0) | ((c >> 2) & 0x0F));
							} catch (IOException e) {
								throw e;
							}
							inputIndex += 3;
							outputIndex += 2;
						}

						// Handle 1 single character
						if ((outputIndex + 1 <= len) && ((inputIndex + 2) <= input.length())) {
							String chars = input.substring(inputIndex, inputIndex + 2);
							// Each character carries six bits offset by 0x20
							char a = (char) (chars.charAt(0) ^ 0x20);
							char b = (char) (chars.charAt(1) ^ 0x20);
							try {
								bos.write(((a << 2) & 0xFC) | ((b >> 4) & 0x03));
							} catch (IOException e) {
								throw e;
							}
							outputIndex++;
						}

						if (outputIndex != len) {
							break outerloop;
						}
					}
				}


				// Close the output file
				bos.flush();
				bos.close();
				bos = null;
			} while (!done);

		} catch (IOException e) {
			throw e;
		}

		finally {
			try {
				reader.close();
				if (bos != null) {
					bos.flush();
					bos.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
