/*
 * Plain record of a patch version number, its download url and a time value.
 */
package callara.client.android.library.bean;

public class ApkPatchBean {
    public int patchVersion;
    public String url;
    public long time;
}
