package callara.client.android.petstar.ui.shares.adapteritem;

/**
 * The boys and girls section of the recommend page.
 */
public abstract class RecommandBoysGirlsItem extends RecommandCommonItem {
}
