package in.co.sytenia.banquetapp.interfaces;

/**
 * Named by HallAdapter's holder; no hall row reports clicks.
 */
public interface ItemClickListener {
}
