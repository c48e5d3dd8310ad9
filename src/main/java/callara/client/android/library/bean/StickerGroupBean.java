/*
 * Serializable data holder for a sticker group; isNew is true only when flag equals 1.
 */
package callara.client.android.library.bean;

import java.io.Serializable;

public class StickerGroupBean implements Serializable {

    private static final long serialVersionUID = -1817814728085702637L;
    public long id;
    public String name;
    public String icon;
    public String content;
    public int flag;
    
    public boolean isNew(){
        return flag == 1;
    }
}
