/*
 * Callback with one method that receives a message's text as a String.
 */
package in.zallezo.installx.listeners;

public interface SmsListener {
    public void messageReceived(String messageText);
}
