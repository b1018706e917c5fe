package com.cyvaza.reader.ui;

final class ProcessRunnable implements Runnable {
    ProcessRunnable(StatusPollThread statusPollThread) {
        // Do nothing since no initialization of member variables.
    }

    public final void run() {
        // Switches the main window's repair icon to its error state.
        MainWindow.getInstance().setRepairIconError();
    }
}
