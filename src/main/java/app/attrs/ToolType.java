package app.attrs;

/**
 * The editor's bottom tools; NONE when no tool is open.
 */
public enum ToolType {
    NONE, TEXT, ART, BACKGROUND, EFFECT, SHAPE, SAVE
}
