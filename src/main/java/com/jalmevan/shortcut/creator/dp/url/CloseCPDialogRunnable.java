package com.jalmevan.shortcut.creator.dp.url;

/**
 * This class can be used to dismiss the dialog.
 */
class CloseCPDialogRunnable implements Runnable {

    /**
     * The show runnable which refers to the dialog.
     */
    private final ShowCPDialogRunnable showRunnable;

    /**
     * Instantiates the runnable and sets the show runnable to access the dialog.
     *
     * @param showRunnable This must refer to the dialog.
     */
    CloseCPDialogRunnable(ShowCPDialogRunnable showRunnable) {
        this.showRunnable = showRunnable;
    }

    /**
     * When this is executed, it dismisses the dialog.
     */
    public void run() {
        // getDialog() must return a non-null dialog when this runs, otherwise run throws.
        this.showRunnable.getDialog().hide();
        this.showRunnable.getDialog().dismiss();
    }
}
