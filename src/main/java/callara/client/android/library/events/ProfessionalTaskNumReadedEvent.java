package callara.client.android.library.events;

/**
 * The professional has read the messages of the tasks.
 */
public class ProfessionalTaskNumReadedEvent {
}
