/*
 * Receives SMS broadcasts, decodes each PDU into a message and passes the digits of messages whose
 * sender contains ZALLEZO to one static listener. Screens register with bindListener and release
 * it with unBindListener.
 */
package in.zallezo.installx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import in.zallezo.installx.listeners.SmsListener;

public class SmsReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance delivers to the same listener until it is unbound.
     */
    private static SmsListener mListener;
    Boolean fromZallezo;
    String digits ;
    String xyz;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data  = intent.getExtras();

        Object[] pdus = (Object[]) data.get("pdus");

        for(int i=0;i<pdus.length;i++){
            SmsMessage smsMessage = SmsMessage.createFromPdu((byte[])pdus[i]);

            String sender = smsMessage.getDisplayOriginatingAddress();
            //You must check here if the sender is your provider and not another one with same text.
            fromZallezo = sender.contains("ZALLEZO");
            String messageBody = smsMessage.getMessageBody();
            // Keeps digits only, so a body like Your code is 4821 gives 4821, and one holding 12
            // and 34 gives 1234.
            digits = messageBody.replaceAll("[^0-9]", "");

            if (fromZallezo && mListener != null) {
                mListener.messageReceived(digits);
            }
        }
    }

    public static void bindListener(SmsListener listener) {
        mListener = listener;
    }

    public static void unBindListener() {
        mListener = null;
    }
}
