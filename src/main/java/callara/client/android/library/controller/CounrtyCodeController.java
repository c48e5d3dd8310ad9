/*
 * Supplies the list of international dialing codes and picks a default entry for the device. The
 * list is parsed from countryCode.json, taken from the app's files directory when that file passes
 * FileUtils.checkFile and otherwise from the bundled asset. It is then kept in
 * HttpMemoryCacheManager under one key so later lookups skip the read. Both public methods queue
 * their work on the IO command queue and report through the Controller and Listener they create.
 * getCounrtyCodeInfoByLanguage matches the code derived from the SIM or locale country against
 * that list, falling back to a +86 entry.
 */
package callara.client.android.library.controller;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.gson.reflect.TypeToken;

import callara.client.android.cache.http.memory.HttpMemoryCacheManager;
import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.Account;
import callara.client.android.library.bean.CounrtyCodeInfoBean;
import callara.client.android.library.bean.CounrtyCodeListResultBean;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.support.GsonUtils;
import callara.client.android.utils.StringUtils;
import callara.client.android.utils.java.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

public class CounrtyCodeController extends BaseControllers {

	/**
	 * Cache key shared by the read, save and remove helpers; the unchecked cast assumes only a
	 * list of CounrtyCodeInfoBean is stored under it.
	 */
	private static final String KEY_ALL_Counrty = "BusinessControllers.CounrtyCodeInfos";

	private CounrtyCodeController() {
	}

	private static class SingletonHolder {
		public static final CounrtyCodeController INSTANCE = new CounrtyCodeController();
	}

	public static CounrtyCodeController getInstance() {
		return SingletonHolder.INSTANCE;
	}

	@SuppressWarnings("unchecked")
	private List<CounrtyCodeInfoBean> getCounrtyListFromMemory() {
		return (List<CounrtyCodeInfoBean>) HttpMemoryCacheManager.getInstance().get(KEY_ALL_Counrty);
	}

	private void saveCounrtyListToMemory(List<CounrtyCodeInfoBean> data) {
		HttpMemoryCacheManager.getInstance().save(KEY_ALL_Counrty, data);
	}

	private void clearCounrtyListToMemory() {
		HttpMemoryCacheManager.getInstance().remove(KEY_ALL_Counrty);
	}

	public Controller getCounrtyList(final Account account, Listener<CounrtyCodeListResultBean> listener) {
		final Controller controller = new Controller(account, listener);
		callStart(controller);
		// Even a memory hit goes through the IO queue, unlike CityServiceController.getAllCitys,
		// which answers a hit on the calling thread.
		runToAsyncCommandQueueWithIO(new Runnable() {
			@Override
			public void run() {
				List<CounrtyCodeInfoBean> CounrtyBeans = getCounrtyListFromMemory();
				if (CounrtyBeans == null) {
					CounrtyBeans = getCounrtyListSync();
				}
				if (CounrtyBeans != null) {
					CounrtyCodeListResultBean CounrtyCodeListResultBean = new CounrtyCodeListResultBean();
					CounrtyCodeListResultBean.CounrtyCodeBeans = CounrtyBeans;
					callNext(controller, CounrtyCodeListResultBean);
					callComplete(controller);
				} else {
					callError(controller,
							new ClientException(PetStringUtil.getString(yourpet.client.android.controller.R.string.load_counrty_fail)));
				}
			}
		});
		return controller;
	}

	/**
	 * Checks memory again itself, so it returns the cached list without a read even when called
	 * directly.
	 */
	private List<CounrtyCodeInfoBean> getCounrtyListSync() {
		List<CounrtyCodeInfoBean> counrtyCodeBeans = null;
		try {
			counrtyCodeBeans = getCounrtyListFromMemory();
			if (counrtyCodeBeans == null) {
				File tmp = new File(BaseApplication.app.getFilesDir(), "countryCode.json");
				String json;
				// A countryCode.json in the files directory takes precedence over the bundled
				// asset.
				if (FileUtils.checkFile(tmp)) {
					json = org.apache.commons.io.FileUtils.readFileToString(tmp);
				} else {
					InputStream in = BaseApplication.app.getAssets().open("countryCode.json");
					try {
						json = IOUtils.toString(in);
					} finally {
						// Closed in finally so the asset stream is released even when reading it
						// throws.
						in.close();
					}
				}
				counrtyCodeBeans = GsonUtils.getInstance().parse(new TypeToken<LinkedList<CounrtyCodeInfoBean>>() {
				}.getType(), json.trim());
				saveCounrtyListToMemory(counrtyCodeBeans);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure returns an empty list without saving it to memory, so the next call
			// attempts the read again.
			counrtyCodeBeans = new ArrayList<>();
		}
		return counrtyCodeBeans;
	}

	public Controller getCounrtyCodeInfoByLanguage(final Account account,Listener<CounrtyCodeInfoBean> listener) {
		final Controller controller = new Controller(account, listener);
		callStart(controller);
		runToAsyncCommandQueueWithIO(new Runnable() {
			@Override
			public void run() {
				List<CounrtyCodeInfoBean> CounrtyList = getCounrtyListFromMemory();
				if (CounrtyList == null) {
					CounrtyList = getCounrtyListSync();
				}
				// Default result, kept when the country cannot be determined, the list is empty,
				// or no entry matches.
				CounrtyCodeInfoBean counrtyCodeBean = new CounrtyCodeInfoBean();
				counrtyCodeBean.countryCode = "+86";
				counrtyCodeBean.countryName = PetStringUtil.getString(yourpet.client.android.controller.R.string.chinese);

				String countryId = getCountryZipCode(BaseApplication.app);
				if(CounrtyList != null && !CounrtyList.isEmpty()
						&& !StringUtils.isEmpty(countryId)){
					for(CounrtyCodeInfoBean bean:CounrtyList){
						// countryId carries no plus sign, so one is prepended to match the stored
						// form; for a zip code of 44, the first entry whose countryCode is "+44"
						// wins and the loop stops.
						if(bean.countryCode.equals("+"+countryId)) {
							counrtyCodeBean = bean;
							break;
						}
					}
				}
				// Reached on every run, matched or not, so this method reports a result and never
				// an error.
				callNext(controller, counrtyCodeBean);
				callComplete(controller);
			}
		});
		return controller;
	}

	/**
	 * Looks up the dialing code for the SIM's country, or for the locale's country
	 * when no SIM is ready. Returns an empty string if none matches.
	 */
	private String getCountryZipCode(Context context) {
		String CountryID;
		String CountryZipCode = "";
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			CountryID = manager.getSimCountryIso().toUpperCase(Locale.ENGLISH);
		} else {
			CountryID = Locale.getDefault().getCountry().toUpperCase();
		}
		// Each entry is split on commas, its second field compared with the uppercased country ISO
		// and its first field returned; every entry therefore needs at least two fields, or
		// indexing g[1] throws.
		String[] rl = context.getResources().getStringArray(yourpet.client.android.controller.R.array.CountryCodes);
		for (int i = 0; i < rl.length; i++) {
			String[] g = rl[i].split(",");
			if (g[1].trim().equals(CountryID.trim())) {
				CountryZipCode = g[0];
				break;
			}
		}
		return CountryZipCode;
	}

}
