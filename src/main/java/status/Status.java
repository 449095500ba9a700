package status;

/**
 * The state a {@link app.model.Resource} carries.
 */
public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}
