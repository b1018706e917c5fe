package com.cyvaza.reader.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class NumericInputFilter2 implements Listener {
  NumericInputFilter2(ServerEditDialog owner) {

  }

  /**
   * Cancels the whole edit if any character falls outside ASCII '0'–'9'. Empty text, as on
   * deletion, is allowed through.
   */
  public final void handleEvent(Event event) {
    String string = event.text;
    char[] chars = new char[string.length()];
    string.getChars(0, chars.length, chars, 0);
    for (int i = 0; i < chars.length; i++) {
      if (!('0' <= chars[i] && chars[i] <= '9')) {
        event.doit = false;
        return;
      }
    }
  }
}
