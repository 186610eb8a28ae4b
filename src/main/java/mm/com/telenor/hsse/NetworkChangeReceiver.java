/*
 * Turns connectivity broadcasts into calls on one registered listener: the status from NetworkUtil
 * picks onDataConnected, onWifiConnected or onDisconnected, and any other status is ignored.
 */
package mm.com.telenor.hsse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mm.com.telenor.hsse.Helpers.NetworkUtil;

public class NetworkChangeReceiver
        extends BroadcastReceiver {

    private NetworkChangeListener networkChangeListener;

    /**
     * Replaces any earlier listener; only one is held.
     */
    public void registerListener(NetworkChangeListener networkChangeListener) {
        this.networkChangeListener = networkChangeListener;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Must not run before registerListener, as the listener is called without a null check.
        int status = NetworkUtil.getConnectivityStatus(context);
        if (status == NetworkUtil.TYPE_MOBILE) {
             networkChangeListener.onDataConnected();
        }
        if (status==NetworkUtil.TYPE_WIFI) {
            networkChangeListener.onWifiConnected();
        }
        if (status == NetworkUtil.TYPE_NOT_CONNECTED) {
            networkChangeListener.onDisconnected();
        }
    }

    public interface NetworkChangeListener {
        void onDataConnected();
        void onWifiConnected();
        void onDisconnected();
    }
}
