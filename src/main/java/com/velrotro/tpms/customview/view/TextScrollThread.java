/*
 * Drawing loop for a MarqueeText: refresh, sleep 10 ms, repeat until running turns false. An
 * interrupt only ends the current sleep early, after which running is checked again.
 */
package com.velrotro.tpms.customview.view;

final class TextScrollThread
        extends Thread {
    final MarqueeText textView;

    TextScrollThread(MarqueeText textView) {
        this.textView = textView;
    }

    @Override
    public final void run() {
        while (this.textView.running) {
            try {
                this.textView.refresh();

                sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
