/*
 * Runnable posted by HandbookPdfCallback that repeats the PDF lookup for the same handbook through
 * the fragment's requestPdf.
 */
package app.customer.fragment;

public class PdfRetryTask implements Runnable {
    public final HandbookPdfCallback callback;

    public PdfRetryTask(HandbookPdfCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.requestPdf(callback.handbookId);
    }
}
