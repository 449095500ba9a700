package listeners;

/** The landscape editor's hook for a tool panel being closed. */
public interface OnToolSelectedListener {
    void onToolClosed();
}
