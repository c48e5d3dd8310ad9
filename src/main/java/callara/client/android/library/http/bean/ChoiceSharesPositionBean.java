/*
 * Places a share at a numbered position between a begin and an end time. Equality and hashing use
 * only id, while ordering uses position.
 */
package callara.client.android.library.http.bean;

import callara.client.android.library.bean.ShareBean;

public class ChoiceSharesPositionBean implements Comparable<ChoiceSharesPositionBean> {

    public long id;
    public long beginTime;
    public long endTime;
    public int position;
    public ShareBean shareInfo;

    public ChoiceSharesPositionBean() {
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChoiceSharesPositionBean that = (ChoiceSharesPositionBean) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves, which keeps it
        // consistent with equals on id.
        return (int) (id ^ (id >>> 32));
    }

    /**
     * Equal ids give 0; otherwise the lower position sorts first. Different ids at the same
     * position also give 0, and a null argument gives 1.
     */
    @Override
    public int compareTo(ChoiceSharesPositionBean choice) {
        if(choice != null){
            if(choice.id == id){
                return 0;
            }else if(position <= choice.position){
                return position != choice.position ? -1 : 0;
            }else{
                return 1;
            }
        }else{
            return 1;
        }
    }
}
