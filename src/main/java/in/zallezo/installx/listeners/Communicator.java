/*
 * Callback with one method that hands an untyped Object to its implementer.
 */
package in.zallezo.installx.listeners;

public interface Communicator {
    public void respond(Object data);
}
