/*
 * Runs a one-off network probe against a per-country host list and sends each host's result as a
 * log event. A static initializer loads two native libraries and records success in onLoaded;
 * reportNetworkCondition returns at once if that failed or the country has no host list, and
 * otherwise starts a new NXPingWorker thread. The worker initializes NXPingBridge with the package
 * name and identifier, probes the hosts one at a time, reads each result back as JSON, strips some
 * fields, recodes all_succeeded as 0 or 1 and sends it through NXPNXLog. Nothing is returned to
 * the caller; results appear only in logs.
 */
package kr.co.callalin.npaccount.ping;

import android.content.Context;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.platform.network.ping.NXPingBridge;
import com.callalin.platform.stat.NXPNXLog;

import org.json.JSONException;
import org.json.JSONObject;

public class NXPToyPing {
    /**
     * Written once by the static initializer and read by reportNetworkCondition; it stays false if
     * either library failed to load, which makes every report a no-op for the rest of the process.
     */
    private static boolean onLoaded = false;

    static {
        // Both loads must succeed for onLoaded to become true. A failure in the first load skips
        // the second. Either way the class still initializes, so callers get a silent no-op
        // instead of an error.
        try {
            // loadLibrary maps the plain name to the platform file name, such as libnxping.so on
            // Android, and searches the app's native library path.
            System.loadLibrary("nxping");
            System.loadLibrary("nxping-wrapper");

            onLoaded = true;
        } catch (RuntimeException re) {
            // Covers runtime failures such as a SecurityException from loadLibrary; the Exception
            // branch below catches any other exception type.
            ToyLog.dd("NXPToyPing  " + re.toString());
        } catch (Exception e) {
            ToyLog.dd("NXPToyPing  " + e.toString());
        } catch (UnsatisfiedLinkError ule) {
            // UnsatisfiedLinkError, thrown when a library is missing or cannot be linked, is an
            // Error rather than an Exception, so only this branch catches it.
            ToyLog.dd("NXPToyPing  " + ule.toString());
        }
    }

    /**
     * Each listed country returns a newly allocated eleven-entry host array, and every list holds
     * the same hosts; any other country reaches default and gets null. A null country makes the
     * enum switch throw NullPointerException before any case is tested.
     */
    private static String[] getIPsForCountry(NXPLocale.COUNTRY country ) {
        switch (country) {
            case Indonesia:
                // A new array is built on every call, so each worker owns its list and a change to
                // one array cannot affect another.
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Thailand:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case VietNam:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Taiwan:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case HongKong:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case India:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Japan:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Korea:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case China:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Malaysia:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Philippines:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case BruneiDarussalam:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Cambodia:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Macao:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Australia:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Russia:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Germany:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case UnitedKingdomofGreatBritainandNorthernIreland:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Norway:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Sweden:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Finland:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case UnitedStatesofAmerica:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Canada:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case France:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Ireland:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Italy:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Ukraine:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Romania:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Greece:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Spain:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Portugal:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Turkey:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Netherlands:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Iran:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case SouthAfrica:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case SaudiArabia:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case UnitedArabEmirates:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Venezuela:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Hungary:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Belgium:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case NewZealand:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Poland:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Bolivia:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Egypt:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Argentina:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Brazil:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Colombia:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Chile:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case DominicanRepublic:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            case Peru:
                return new String[]{ "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9" , "203.0.113.10", "203.0.113.11" };
            // Unlisted countries get null, which reportNetworkCondition treats as a reason to skip
            // the probe without an error.
            default:
                return null;
        }
    }

    /**
     * Returns immediately in every case: with no native libraries or no host list it only logs or
     * returns, and otherwise the probe runs on a new background thread. context must be non-null
     * for the package name, and country must be non-null for the host lookup and the log line.
     */
    public static void reportNetworkCondition(Context context, float sampleRate, NXPLocale.COUNTRY country, String identifier) {
        // No log is written on this path, unlike the unlisted-country case below.
        if (!onLoaded) {return;}
        // The application's package name, not the caller's component, identifies the app to
        // NXPingBridge.init.
        String packageName = context.getApplicationInfo().packageName;
        String[] ipsForCountry = getIPsForCountry(country);

        // A null list means the country is unlisted; the probe is skipped and a debug line is
        // logged.
        if (ipsForCountry == null) {
            ToyLog.dd("skip network test. ipsForCountry is null");
            return;
        }

        // country.getCountryCode() is used only in this log line; the worker receives the host
        // array, not the country.
        ToyLog.dd("NXPToyPing  packageName " + packageName + " sampleRate " + sampleRate + " country " + country.getCountryCode() + " identifier " + identifier);

        // Hands all inputs to the worker, which keeps the same references in final fields before
        // its thread starts.
        NXPingWorker.work(packageName, sampleRate, ipsForCountry, identifier);
    }

    /**
     * Runnable that holds one report's inputs in final fields, so the spawned thread reads values
     * fixed at construction.
     */
    private static class NXPingWorker implements Runnable {
        private final String packageName;
        private final float sampleRate;
        private final String[] ips;
        private final String identifier;

        private NXPingWorker(String packageName, float sampleRate, String[] ips, String identifier) {
            this.packageName = packageName;
            this.sampleRate = sampleRate;
            this.ips = ips;
            this.identifier = identifier;
        }
        
        /**
         * Starts a new plain Thread per call, with no pool or limit. Nothing here orders two
         * workers started close together, so their bridge calls can interleave.
         */
        static void work(String packageName, float sampleRate, String[] ips, String identifier) {
            new Thread(new NXPingWorker(packageName, sampleRate, ips, identifier)).start();
        }

        @Override
        public void run() {
            // init runs once per worker, before any host is probed, with the package name and
            // identifier passed to reportNetworkCondition.
            NXPingBridge.init(packageName, identifier);

            // Hosts are probed one after another in array order, so eleven hosts mean eleven
            // report and getResult rounds and at most eleven log events.
            for (String icmpHost : ips) {
                // report's return value is only logged; getResult is read and processed whatever
                // report returned.
                ToyLog.dd("NXPToyPing icmpHost :" + icmpHost + " result :" + NXPingBridge.report(icmpHost, sampleRate));
                
                // Read right after this host's report call, before the next host is probed.
                String resultString = NXPingBridge.getResult();
                // The raw result is logged in full before any field is removed.
                ToyLog.dd("NXPToyPing ResultString : " + resultString);
                // 전송하지 않을 필드 제거
                try {
                    // A parse failure lands in the catch below and skips only this host.
                    JSONObject resultJson = new JSONObject(resultString);
                    // Removing an absent key has no effect, so a result lacking any of these seven
                    // fields is still sent.
                    resultJson.remove("report_type");
                    resultJson.remove("log_type");
                    resultJson.remove("module_version");
                    resultJson.remove("model");
                    resultJson.remove("http_resource");
                    resultJson.remove("os");
                    resultJson.remove("project_id");

                    // all_succeeded 는 0/1 정수로 전송
                    boolean allSucceeded = resultJson.optBoolean("all_succeeded", false);
                    // Recoded as an integer: true becomes 1, while false, a missing key or an
                    // unreadable value becomes 0 through optBoolean's false default.
                    resultJson.remove("all_succeeded");
                    resultJson.put("all_succeeded", allSucceeded ? 1 : 0);

                    // The trimmed object is serialized again, so the removed fields do not appear
                    // in the sent text.
                    String resultJsonStr = resultJson.toString();

                    ToyLog.dd("NXPToyPing SendNXLog ResultString : " + resultJsonStr);

                    // One NXLog_PingReport event is sent per host, each carrying that host's
                    // recoded result.
                    NXPNXLog.INSTANCE.sendNXLog("NXLog_PingReport", resultJsonStr);
                } catch (JSONException e) {
                    // The error is logged and the loop moves on to the next host; nothing is sent
                    // for this one.
                    ToyLog.dd("NXPToyPing ResultString Json Parse error : " + e.toString());
                }
            }
        }
    }
}
