/*
 * Holds the pet tools as a concrete ArrayList of KnowledgeBean items.
 */
package callara.client.android.library.http.bean;

import callara.client.android.library.bean.KnowledgeBean;

import java.util.ArrayList;

/**
 * The pet tools.
 */
public class KnowledgeListBean {
    public ArrayList<KnowledgeBean> knowledgeList;
}
