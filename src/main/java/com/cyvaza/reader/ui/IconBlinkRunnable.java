package com.cyvaza.reader.ui;

final class IconBlinkRunnable implements Runnable {

	final ArticleListPanel owner;

	IconBlinkRunnable(ArticleListPanel artList) {
		this.owner = artList;
	}

	/**
	 * While loading, blinkPhase flips between 0 and 1 every 400 ms to alternate the icons. When
	 * loading ends, it is reset to 0 once.
	 */
	public final void run() {
		while (this.owner.active) {
			if (this.owner.loading) {
				if (this.owner.blinkPhase == 0) {
					this.owner.blinkPhase = 1;

					MainWindow.getInstance().getShell().getDisplay().asyncExec(
							new RefreshMeIcon(this));

				} else {
					this.owner.blinkPhase = 0;

					MainWindow.getInstance().getShell().getDisplay().asyncExec(
							new ShowRefreshIcon(this));

				}

			} else {
				if (this.owner.blinkPhase != 0) {
					this.owner.blinkPhase = 0;

					MainWindow.getInstance().getShell().getDisplay().asyncExec(
							new ResetRefreshIcon(this));
				}

			}
			// Intervall
			try {
				// An interrupt is only printed. The loop ends only when owner.active becomes
				// false.
				Thread.sleep(400);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
