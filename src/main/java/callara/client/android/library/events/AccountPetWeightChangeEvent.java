package callara.client.android.library.events;

/**
 * A pet of the account has a new weight.
 */
public class AccountPetWeightChangeEvent {
}
