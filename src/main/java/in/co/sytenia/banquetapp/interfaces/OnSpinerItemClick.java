/*
 * Receives the text of the picked item and its index in the full list.
 */
package in.co.sytenia.banquetapp.interfaces;

public interface OnSpinerItemClick {
    void onClick(String item, int position);
}
