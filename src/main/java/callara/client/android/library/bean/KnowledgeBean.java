/*
 * Carries a tool through a Parcel between screens. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them.
 */
package callara.client.android.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pet tool: type 1 opens redirectUrl as a web page, type 2 runs it as an app command.
 * isChecked and isEditing are the tools screen's own state. Tools are equal when their ids are.
 */
public class KnowledgeBean implements Parcelable {
    public long id;
    public String name;
    public String icon;
    public String smallIcon;
    public int type;
    public String redirectUrl;
    public boolean isChecked;
    public boolean isEditing;

    public KnowledgeBean() {
    }

    /**
     * Reordering a read here without the matching write shifts every later field.
     */
    protected KnowledgeBean(Parcel in) {
        id = in.readLong();
        name = in.readString();
        icon = in.readString();
        smallIcon = in.readString();
        type = in.readInt();
        redirectUrl = in.readString();
        // Booleans travel as ints, 1 for true and 0 for false.
        isChecked = in.readInt() == 1;
        isEditing = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(smallIcon);
        dest.writeInt(type);
        dest.writeString(redirectUrl);
        dest.writeInt(isChecked ? 1 : 0);
        dest.writeInt(isEditing ? 1 : 0);
    }

    @Override
    public boolean equals(Object o) {
        // Matches on id only, so list lookups find a tool whatever its name or checked state.
        return o instanceof KnowledgeBean && ((KnowledgeBean) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits, consistent with equals; e.g. id 4294967296 (2^32)
        // gives 1.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds the tool from a Parcel through this field.
     */
    public static final Creator<KnowledgeBean> CREATOR = new Creator<KnowledgeBean>() {
        @Override
        public KnowledgeBean createFromParcel(Parcel in) {
            return new KnowledgeBean(in);
        }

        @Override
        public KnowledgeBean[] newArray(int size) {
            return new KnowledgeBean[size];
        }
    };
}
