package callara.client.android.library.events;

/**
 * A coin task was done: the task list and the coin history load again.
 */
public class SynTaskEvent {
}
