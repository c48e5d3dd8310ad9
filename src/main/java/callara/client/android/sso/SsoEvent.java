package callara.client.android.sso;

/**
 * Posted on the common bus when a sign-in started for single sign-on has finished, so that the
 * screen which asked for it can go on.
 */
public class SsoEvent {
}
