/*
 * Builds full endpoint URLs and keeps a list of domains that it cycles through. A lazily created
 * singleton starts the list with the base domain that the sandbox flag picks, and addDomains can
 * replace that list. refresh moves the counter on, and getApi joins the current domain with the
 * path for an Api id. The counter takes two steps per domain, so each domain stays active for two
 * refresh calls, and after the last domain it wraps back to the first.
 */
package com.CytaVio.remote;

import com.CytaVio.config.AppConfig;
import com.CytaVio.utils.LLog;

import java.util.ArrayList;
import java.util.List;


public class ApiManager {
    /**
     * Bare host names without a scheme are what the domains list holds; this and baseDomainTest
     * are the two defaults getBaseDomain chooses between.
     */
    private static String baseDomain = "gateway.example";
    /**
     * Full-URL forms ending in a slash, returned by getBaseHost; getApi builds its URLs from bare
     * domains instead.
     */
    public static final String BASE_HOST = "https://gateway.example/";
    public static final String BASE_HOST_TEST = "https://sandbox.gateway.example/";

    public static final String SCHAME = "https://";
    public static final String API_PATH = "/Api/";
    public static final String SEPARATOR = ".";

    /**
     * Created on the first getInstance call and then kept, so every caller shares one domain list
     * and counter.
     */
    private static ApiManager apiManager = null;
    private List<String> domains = null;
    /**
     * Counts in half-steps: the active domain is domains.get(domainIndex / 2), so values 0 and 1
     * select the first domain, and 2 and 3 the second.
     */
    private int domainIndex = 0;
    private static String baseDomainTest = "sandbox.gateway.example";

    /**
     * The sandbox flag is read here once, so the first list entry is fixed when the singleton is
     * built; later getBaseDomain calls read the flag again but do not change the list.
     */
    private ApiManager() {
        domains = new ArrayList<>();
        domains.add(getBaseDomain());
    }

    public static ApiManager getInstance() {
        if (apiManager == null) {
            apiManager = new ApiManager();
        }
        return apiManager;
    }

    public String getApi(int api) {
        String url = "";
        // addDomains resets the counter to 0 whenever it swaps the list, so the halved index stays
        // inside the list's bounds.
        String domain = domains.get(domainIndex / 2);
        switch (api) {
            case Api.INIT: {
                url = getUrl(domain, Api.PATH_INIT);
                break;
            }
            case Api.LOGIN: {
                url = getUrl(domain, Api.PATH_LOGIN);
                break;
            }
            case Api.FUSELOGIN: {
                url = getUrl(domain, Api.PATH_FUSELOGIN);
                break;
            }
            case Api.REGISTER: {
                url = getUrl(domain, Api.PATH_REGISTER);
                break;
            }
            case Api.MOBILEREGISTER: {
                url = getUrl(domain, Api.PATH_MOBILEREGISTER);
                break;
            }
            case Api.IDCARD: {
                url = getUrl(domain, Api.PATH_IDCARD);
                break;
            }
            case Api.BINDACCOUNT: {
                url = getUrl(domain, Api.PATH_BINDACCOUNT);
                break;
            }
            case Api.BINDPHONE: {
                url = getUrl(domain, Api.PATH_BINDPHONE);
                break;
            }
            case Api.UNBUNDLINGPHONE: {
                url = getUrl(domain, Api.PATH_UNBUNDLINGPHONE);
                break;
            }
            case Api.VERIFYCODE: {
                url = getUrl(domain, Api.PATH_VERIFYCODE);
                break;
            }
            case Api.FORGETPASSWORD: {
                url = getUrl(domain, Api.PATH_FORGETPASSWORD);
                break;
            }
            case Api.PWDCHANGESPWD: {
                url = getUrl(domain, Api.PATH_PWDCHANGESPWD);
                break;
            }
            case Api.ORDER: {
                url = getUrl(domain, Api.PATH_ORDER);
                break;
            }
            case Api.ORDERLOG: {
                url = getUrl(domain, Api.PATH_ORDERLOG);
                break;
            }
            case Api.ROLE: {
                url = getUrl(domain, Api.PATH_ROLE);
                break;
            }
            case Api.ALIPAY: {
                url = getUrl(domain, Api.PATH_ALIPAY);
                break;
            }
            case Api.WECHAT: {
                url = getUrl(domain, Api.PATH_WECHAT);
                break;
            }
            case Api.SPARE: {
                url = getUrl(domain, Api.PATH_SPARE);
                break;
            }
            case Api.UNIONINFO: {
                url = getUrl(domain, Api.PATH_UNIONINFO);
                break;
            }
            case Api.UNIONADDCARD: {
                url = getUrl(domain, Api.PATH_UNIONADDCARD);
                break;
            }
            case Api.UNIONUNBING: {
                url = getUrl(domain, Api.PATH_UNIONUNBING);
                break;
            }
            case Api.UPLOADCRASHLOG: {
                url = getUrl(domain, Api.PATH_UPLOADCRASHLOG);
                break;
            }
            case Api.ROLEONLINE: {
                url = getUrl(domain, Api.PATH_ROLEONLINE);
                break;
            }
            case Api.CODELOGIN: {
                url = getUrl(domain, Api.PATH_CODELOGIN);
                break;
            }
            case Api.USERREAL: {
                url = getUrl(domain, Api.PATH_USERREAL);
                break;
            }
            case Api.FINDACCOUNT: {
                url = getUrl(domain, Api.PATH_FINDACCOUNT);
                break;
            }
            case Api.FASTLOGIN: {
                url = getUrl(domain, Api.PATH_FASTLOGIN);
                break;
            }

            case Api.GIFTBAG: {
                url = getUrl(domain, Api.PATH_GIFTBAG);
                break;
            }
            case Api.MYGIFTBAG: {
                url = getUrl(domain, Api.PATH_MYGIFTBAG);
                break;
            }
            case Api.GIFTBAGDETAIL: {
                url = getUrl(domain, Api.PATH_GIFTBAGDETAIL);
                break;
            }
            case Api.MyGiftBagByID: {
                url = getUrl(domain, Api.PATH_MyGiftBagByID);
                break;
            }
            case Api.GETSERVERLIST: {
                url = getUrl(domain, Api.PATH_GETSERVERLIST);
                break;
            }
            case Api.GETSERVERROLELIST: {
                url = getUrl(domain, Api.PATH_GETSERVERROLELIST);
                break;
            }
            case Api.DOWNLOADURL: {
                url = getUrl(domain, Api.PATH_DOWNLOADURL);
                break;
            }
            case Api.CheckOrder: {
                url = getUrl(domain, Api.PATH_CheckOrder);
                break;
            }
            case Api.GetShare: {
                url = getUrl(domain, Api.PATH_GetShare);
                break;
            }
            case Api.GetPublicAccountCode: {
                url = getUrl(domain, Api.PATH_GetPublicAccountCode);
                break;
            }
            case Api.ShareLog: {
                url = getUrl(domain, Api.PATH_ShareLog);
                break;
            }
            case Api.ReportLog: {
                url = getUrl(domain, Api.PATH_ReportLog);
                break;
            }
            // Ids without a case leave url as the empty string, which is still logged and
            // returned.
            default:
                break;
        }
        LLog.e("接口 url   =====  " + url);
        return url;
    }

    /**
     * Plain concatenation with no checks, so the domain must be a bare host: no scheme and no
     * trailing slash.
     */
    private String getUrl(String domain, String path) {
        return SCHAME + domain + API_PATH + path;
    }

    /**
     * With two domains the counter goes 0, 1, 2, 3 and back to 0, selecting domains 0, 0, 1, 1, 0.
     * With one domain it alternates 0 and 1, and that same domain is always selected.
     */
    public void refresh() {
        // size * 2 is the number of counter values; with size 2 at index 3 the test is 4 < 4,
        // which is false, so the counter wraps to 0.
        if (domainIndex + 1 < domains.size() * 2) {
            domainIndex++;
        } else {
            domainIndex = 0;
        }
    }

    /**
     * Replaces the whole list, including the base domain, and restarts at its first entry. A null
     * or empty list is ignored and leaves the current domains and counter as they were. Entries
     * are copied into the owned list, so later changes to the caller's list do not reach it.
     */
    public void addDomains(List<String> domains) {
        if (domains != null && domains.size() > 0) {
            this.domains.clear();
            this.domains.addAll(domains);
            this.domainIndex = 0;
        }
    }

    public String getBaseHost() {
        // Sandbox is on only when the isSandBox parameter equals the string "1"; any other value,
        // null included, selects the production host.
        boolean isSandBox="1".equals(AppConfig.getSDKParams().getString("isSandBox"));
        return isSandBox?BASE_HOST_TEST:BASE_HOST;
    }

    /**
     * Applies the same flag test as getBaseHost but returns the bare domain, which the constructor
     * uses as the list's first entry.
     */
    public String getBaseDomain() {
        boolean isSandBox="1".equals(AppConfig.getSDKParams().getString("isSandBox"));
        return isSandBox?baseDomainTest:baseDomain;
    }
}
