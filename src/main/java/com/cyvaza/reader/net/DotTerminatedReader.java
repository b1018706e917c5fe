package com.cyvaza.reader.net;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

/**
 * sits on the stream, filtering it, as it is pulled from the server
 * and drops the dot and line end at end of stream, and handles correctly
 * doubled dots that aren't end of stream. nntp protocol does not allow 
 * a single line with just a dot on it, so if it finds a dot alone on a 
 * line, it assumes it's end of stream
 * 
 *
 */
public final class DotTerminatedReader extends Reader {
	
	/**
	 * Each CRLF is replaced with the platform line separator, so output has \r\n on Windows and \n
	 * elsewhere.
	 */
	private static String lineSeparator = System.getProperty("line.separator");
	private static final char[] lineSeparatorChars = lineSeparator.toCharArray();
	/** buffer for look ahead */
  private char[] buffer = new char[lineSeparatorChars.length + 3];
  /** For buffering characters. */
  private PushbackReader pushback;
  /** current position in buffer */
  private int pos;
  /** true if current position is at line start */
  private boolean atLineStart;
  /** true if we are at end of stream */
  private boolean eof;

  /**
   * @param reader stream to filter
   */
  public DotTerminatedReader(final Reader reader) {
      super(reader);
      // The buffer fills from the end backwards, and pos equal to its length means it is empty.
      pos = buffer.length;  //start pos at end of buffer = buffer empty
      atLineStart = true;  //assume first char is start of line
      eof = false;
      pushback = new PushbackReader(reader);
  }

  /**
   * @return char from filtering stream
   * @throws IOException on stream error
   */
  public int read() throws IOException {
	  
      synchronized (lock) {
          if (pos < buffer.length) {
              return buffer[pos++]; // returning chars in buffer first
          }

          if (eof) {
              return -1; // if already reached EOF, just keep returning it
          }

          int result = pushback.read();

          if (result == -1) { // if EOF, return it regardless of other conditions
              eof = true;
              return -1;
          } else if (atLineStart) {
              atLineStart = false;
              // A dot is checked only at the very start of the stream; later lines are handled by
              // the peek after each CRLF.
              if (result == '.') {
                  // have a dot at start of line, could be significant dot
                  result = pushback.read();
                  if (result != '.') {
                      // ended with single dot on own line, no more text
                      eof = true;
                      // The character already read was the \r, so this consumes the \n and leaves
                      // the whole ".\r\n" read.
                      pushback.read();  // skip following line ending
                      return -1;
                  } else {
                      // two dots at start of line, one is significant, return one
                      return '.';
                  }
              }
          }

          if (result == '\r') {
          // have a line end, need to skip ending dot if line contains only a dot
              int secondResult = pushback.read();
              if (secondResult != '\n') {
              	// not a line end, just return and save second char to buffer
                  buffer[--pos] = (char)secondResult;
                  return '\r';
              } else {
              	// found a line end, may be ending dot or not...

                  // need to peek ahead to see if there's a ending dot to drop
                  secondResult = pushback.read();
                  // After "\r\n", a lone dot means the end of the response, but the line end is
                  // still returned before -1.
                  if (secondResult == '.') {
                      // following char is a dot, see if it's a double or single dot
                      int thirdResult = pushback.read();
                      if (thirdResult != '.') {
                       // found one following dot so missed the end, so we're at eof
                          eof = true;
                          // The third read took the \r, so this consumes the \n of the final line.
                          pushback.read();  //ignore this trailing line end
                      } else {
                          // found a double dot at the start of a line, ignore one, save other in buffer
                          buffer[--pos] = (char)thirdResult;
                      }
                  } else {
                      // not a ending dot, so just return char and save to buffer
                      pushback.unread(secondResult);
                  }

                  // The separator goes in front of any buffered dot; with "\n" and a buffer of 4,
                  // the dot sits at 3 and the \n at 2, so \n is returned first and the dot
                  // follows.
                  pos -= lineSeparatorChars.length;
                  System.arraycopy(lineSeparatorChars, 0, buffer, pos, lineSeparatorChars.length);

                  result = buffer[pos++];
              }
          }
          return result;
      }
  }

  /**
   * @return the num of chars read from the internal stream
   * @param cbuf char stream to read from
   * @throws IOException stream error
   */
  public int read(final char[] cbuf) throws IOException {
      return read(cbuf, 0, cbuf.length);
  }

  /**
   * @param cbuf the char stream to read from
   * @param off offset
   * @param len how many bytes to read
   * @return num of bytes read
   * @throws IOException on stream read error
   */
  public int read(final char[] cbuf, final int off, final int len) throws IOException {
      synchronized (lock) {
          // Reads until len characters or the end, and returns -1 only when nothing was read.
          int n = 1;

          // nothing to read for a zero length
          if (len <= 0) {
              return 0;
          }

          // return -1 if the stream has already ended
          int charRead = read();
          if (charRead == -1) {
              return -1;
          }
          cbuf[off] = (char)charRead;

          while (n < len) {
              charRead = read();
              if (charRead == -1) {
                  // we've done as much as we can (reached end of stream), return result to caller
                  break;
              }
              cbuf[off + n++] = (char)charRead;
          }

          return n;
      }
  }

  /**
   * close the stream once it's fnished
   * @throws IOException on stream error
   */
  public void close() throws IOException {
      synchronized (lock) {
          if (eof) {
            return;
          }

          if (pushback == null) {
            return;
          }

          // Drains the rest of the response so the connection is ready for the next one; the
          // underlying reader is not closed.
          while (read() != -1) {
              //keep reading until line/response is complete
          }

          // clean up state
          eof = true;
          atLineStart = false;
          pos = buffer.length;
          // Later reads return -1, because eof is checked before pushback is used.
          pushback = null;
      }
  }

}
