/*
 * Keeps one process-wide instance that pairs each registered receiver with its filter by list
 * position. sendBroadcast walks the pairs in registration order and calls onReceive on the sending
 * thread while holding the instance lock.
 */
package app.sdk.client.core.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

/**
 * Broadcasts inside this process only: each intent goes straight to the registered receivers
 * whose filter matches its action.
 */
public class LocalBroadcastHelper {

    private static volatile LocalBroadcastHelper instance;

    private final Context context;
    /**
     * receivers and filters are parallel lists: index i of one belongs with index i of the other,
     * so both must always grow together, as registerReceiver does.
     */
    private final ArrayList<BroadcastReceiver> receivers = new ArrayList<>();
    private final ArrayList<IntentFilter> filters = new ArrayList<>();

    public static LocalBroadcastHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalBroadcastHelper.class) {
                if (instance == null) {
                    // Only the first caller's context counts, reduced to its application context;
                    // later arguments are ignored.
                    instance = new LocalBroadcastHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private LocalBroadcastHelper(Context context) {
        this.context = context;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // There is no duplicate check, so a receiver registered twice receives each matching
        // broadcast twice.
        receivers.add(receiver);
        filters.add(filter);
    }

    public synchronized void sendBroadcast(Intent intent) {
        for (int i = 0; i < receivers.size(); i++) {
            // Only the action is matched; the filter's categories, data and type are not checked.
            if (filters.get(i).matchAction(intent.getAction())) {
                receivers.get(i).onReceive(context, intent);
            }
        }
    }
}
