/*
 * Shows a translated loading text in the browser panel's label while a page reports progress, and
 * blanks it when loading completes.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.util.Messages;

import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;

final class LoadingProgressListener implements ProgressListener {
	private BrowserPanel owner;

	LoadingProgressListener(BrowserPanel owner) {
		this.owner = owner;
	}

	
	public final void changed(ProgressEvent event) {

		// Events with a total of zero leave the label unchanged.
		if (event.total == 0) {
			return;
		}

		owner.loadingLabel.setText(Messages.getInstance().translate("loading"));
		// Resizes the label to fit the new text.
		owner.loadingLabel.pack();
	}

	
	public final void completed(ProgressEvent event) {
		owner.loadingLabel.setText("");
	}
}
