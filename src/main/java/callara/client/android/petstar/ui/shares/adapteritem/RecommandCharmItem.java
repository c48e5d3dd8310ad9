package callara.client.android.petstar.ui.shares.adapteritem;

/**
 * The charm ranking section of the recommend page.
 */
public abstract class RecommandCharmItem extends RecommandCommonItem {
}
