/*
 * Wraps a value with a load status and an optional message, for results that pass through loading,
 * success or error states. Instances come from the shared factory. Success and loading carry no
 * message, while error requires a non-null one; data may be null in every case.
 */
package app.model;

import status.Status;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Resource<T> {
    public static final ResourceFactory factory = new ResourceFactory(null);
    private final Status status;
    private final T data;
    private final String message;


    public Resource(Status status, T data, String message) {
        Intrinsics.checkNotNullParameter(status, "status");
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public final T getData() {
        return this.data;
    }

    public final Status getStatus() {
        return this.status;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Resource)) {
            return false;
        } else {
            Resource resource = (Resource) other;
            // Status is compared by identity, then data and message with null-safe equality.
            if (this.status != resource.status) {
                return false;
            } else if (!Intrinsics.areEqual(this.data, resource.data)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.message, resource.message);
            }
        }
    }

    @Override
    public int hashCode() {
        int statusHash = this.status.hashCode();
        int messageHash = 0;
        // Null data or a null message adds 0, so with both null the result is the status hash
        // times 961.
        int result = (statusHash * 31 + (this.data == null ? 0 : this.data.hashCode())) * 31;
        if (this.message != null) {
            messageHash = this.message.hashCode();
        }

        return result + messageHash;
    }

    @Override
    public String toString() {
        return "Resource(status=" + this.status + ", data=" + this.data + ", message=" + this.message + ")";
    }

    public static final class ResourceFactory {
        private ResourceFactory() {
        }

        public final <T> Resource<T> success(T data) {
            return new Resource<>(Status.SUCCESS, data, null);
        }

        public final <T> Resource<T> error(T data, String message) {
            Intrinsics.checkNotNullParameter(message, "message");
            return new Resource<>(Status.ERROR, data, message);
        }

        public final <T> Resource<T> loading(T data) {
            return new Resource<>(Status.LOADING, data, null);
        }

        /**
         * The static factory field is built through this overload, which ignores its argument and
         * delegates to the private constructor.
         */
        public ResourceFactory(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
