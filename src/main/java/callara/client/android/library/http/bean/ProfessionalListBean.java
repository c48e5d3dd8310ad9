/*
 * Holds the list of professionals that a reply carries.
 */
package callara.client.android.library.http.bean;

import callara.client.android.library.bean.ProfessionalBean;

import java.util.List;

public class ProfessionalListBean {
    public List<ProfessionalBean> professionalList;
}
