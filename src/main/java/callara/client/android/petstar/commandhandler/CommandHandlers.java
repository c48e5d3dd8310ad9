package callara.client.android.petstar.commandhandler;

/**
 * Runs the app's commands: links from ads, tools and web pages that open a place in the app.
 */
public abstract class CommandHandlers {

    /** Runs the command if it is one of this handler's; answers whether it was. */
    public abstract boolean executeCommand(String command);
}
