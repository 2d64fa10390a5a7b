package module.task;

import java.util.ArrayList;

/**
 * Tasks waiting to be run, each kept under a URL; a tap on that URL runs its task once.
 */
public class PendingTaskStore {

    private static final PendingTaskStore instance = new PendingTaskStore();

    private final ArrayList<String> keys = new ArrayList<>();
    private final ArrayList<Runnable> tasks = new ArrayList<>();

    public static PendingTaskStore getInstance() {
        return instance;
    }

    private PendingTaskStore() {
    }

    /**
     * @return the index of the task kept under this key, -1 when none
     */
    public synchronized int indexOf(String key) {
        return keys.indexOf(key);
    }

    public void runTask(int index) {
        Runnable task;
        synchronized (this) {
            keys.remove(index);
            task = tasks.remove(index);
        }
        task.run();
    }
}
