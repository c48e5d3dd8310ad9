/*
 * Sends device statistics to the server: login fills a LoginStatisticsBean from its arguments,
 * posts it as JSON data and parses the result, while the two post methods send one event or a list
 * the same way. Unlike the other stores, these protocol calls take no tag.
 */
package callara.client.android.library.store.remote.core;

import callara.client.android.library.bean.LoginStatisticsBean;
import callara.client.android.library.bean.LoginStatisticsResultBean;
import callara.client.android.library.bean.StatisticsBean;
import callara.client.android.library.bean.StatisticsListBean;
import callara.client.android.library.exception.HttpExceptionFilter;
import callara.client.android.library.http.protocol.StatisticsHttpProtocol;
import callara.client.android.retrofit.http.RestAdapter;

/**
 * Statistics calls. They belong to the device, not to an account, so StatisticsController
 * creates this store itself.
 */
public class HttpStatisticsStore extends BaseHttpStore {

    private final StatisticsHttpProtocol mProtocol = RestAdapter.create(StatisticsHttpProtocol.class);

    /**
     * Activates the device (ycId 0) or reports a start; the answer holds the device's statistics
     * id and the disabled event ids.
     */
    public LoginStatisticsResultBean login(long ycId, String devId, int plat, String osVer, String language, String devName,
            String dpi, String net, int packetId, int version, String openUuid, String imsi, String operator, long uid,
            long cityId, int ram, int imageVersion, boolean auto) {
        // Several arguments go under other field names: devId to mac, version to appVersion,
        // operator to carrier, imageVersion to buildCode.
        LoginStatisticsBean bean = new LoginStatisticsBean();
        bean.ycid = ycId;
        bean.mac = devId;
        bean.plat = plat;
        bean.osVersion = osVer;
        bean.language = language;
        bean.deviceName = devName;
        bean.dpi = dpi;
        bean.net = net;
        bean.packetId = packetId;
        bean.appVersion = version;
        bean.openUuid = openUuid;
        bean.imsi = imsi;
        bean.carrier = operator;
        bean.uid = uid;
        bean.cityId = cityId;
        bean.ram = ram;
        bean.buildCode = imageVersion;
        // The boolean is sent as an int, 1 for true and 0 for false.
        bean.auto = auto ? 1 : 0;
        return parseAnswer(mProtocol.login(newDataRequest(bean)), LoginStatisticsResultBean.class);
    }

    public boolean postSingle(StatisticsBean statistics) {
        // The answer's code is compared with CODE_SUCCESS rather than passed through
        // HttpExceptionFilter, so a server failure gives false instead of a throw.
        return mProtocol.postSingle(newDataRequest(statistics)).getCode() == HttpExceptionFilter.CODE_SUCCESS;
    }

    public boolean postMultil(StatisticsListBean statisticsList) {
        // Same check as postSingle, for a list of events.
        return mProtocol.postMultil(newDataRequest(statisticsList)).getCode() == HttpExceptionFilter.CODE_SUCCESS;
    }
}
