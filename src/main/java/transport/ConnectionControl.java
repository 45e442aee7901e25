package transport;

/**
 * Declares a single reset operation for implementors to provide.
 */
public interface ConnectionControl {
    void reset();
}
