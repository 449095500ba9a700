package listeners;

/** The landscape editor's answer to the text colour list. */
public interface OnTextChangeListener {
    void onTextColorChanged(int color);
}
