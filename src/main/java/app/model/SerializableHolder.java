/*
 * Generic marker class implementing Serializable with no fields or methods.
 */
package app.model;

import java.io.Serializable;

public final class SerializableHolder<T> implements Serializable {
}
