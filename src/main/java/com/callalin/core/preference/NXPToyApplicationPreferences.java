/*
 * Keeps a single application config object in private SharedPreferences as JSON, through a lazily
 * created singleton. The stored value is a wrapper holding the concrete class name and that
 * object's own JSON, so a read can rebuild the concrete type with Class.forName. initialize must
 * run first; until then get returns null and set or remove do nothing. A stored entry that cannot
 * be turned back into an object is deleted on read.
 */
package com.callalin.core.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

public class NXPToyApplicationPreferences
{
    private static final String PREF_NAME = "nxp_toy_application_pref";
    private static final String KEY_APPLICATION_CONFIG_INFO = "nxp_application_config_info";

    private static NXPToyApplicationPreferences instance;

    /**
     * Stays null until initialize, and every public method checks it first.
     */
    private SharedPreferences preference;

    private NXPToyApplicationPreferences()
    {
    }

    public static NXPToyApplicationPreferences getInstance()
    {
        if (null == instance)
        {
            synchronized (NXPToyApplicationPreferences.class)
            {
                if (null == instance)
                {
                    instance = new NXPToyApplicationPreferences();
                }
            }
        }

        return instance;
    }

    public void initialize(Context context)
    {
        preference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public NXPApplicationConfigInterface getApplicationConfig()
    {
        if (null == preference)
            return null;

        // A missing key gives null here, and the method then returns null.
        String configInfoString = preference.getString(KEY_APPLICATION_CONFIG_INFO, null);

        if (NXStringUtil.isNull(configInfoString))
        {
            return null;
        }

        NXPApplicationConfigInfo info = null;
        try
        {
            info = NXJsonUtil.fromObject(configInfoString, NXPApplicationConfigInfo.class);
        }
        catch (Exception e)
        {
            ToyLog.d("Failed to parse configInfoString. Exception : " + e.toString());
            e.printStackTrace();
        }

        // The wrapper JSON failed to parse, so the entry is removed and the next call does not
        // parse it again.
        if (null == info)
        {
            removeApplicationConfig();
            return null;
        }

        NXPApplicationConfigInterface object = info.getApplicationConfig();

        // The wrapper parsed, but the inner object could not be rebuilt: a missing name or data,
        // an unknown class, or bad JSON. The entry is dropped and null is still returned.
        if (null == object)
        {
            removeApplicationConfig();
        }

        return object;
    }

    public void setApplicationConfig(NXPApplicationConfigInterface applicationConfig)
    {
        if (null == preference)
        {
            return;
        }


        String configInfoJson = null;
        try
        {
            // With a null applicationConfig, getClass throws inside this try, so the failure is
            // logged and nothing is stored.
            NXPApplicationConfigInfo appConfigInfo = new NXPApplicationConfigInfo(applicationConfig);
            configInfoJson = NXJsonUtil.toJsonString(appConfigInfo);
        }
        catch (Exception e)
        {
            ToyLog.d("Failed converting appConfigInfo into json. Exception : " + e.toString());
            e.printStackTrace();
        }

        // If serialization failed, any value already stored is left in place.
        if (NXStringUtil.isNull(configInfoJson))
        {
            return;
        }

        // apply updates the in-memory preferences at once and writes to disk in the background.
        preference.edit()
                .putString(KEY_APPLICATION_CONFIG_INFO, configInfoJson)
                .apply();
    }

    public void removeApplicationConfig()
    {
        if (preference == null)
            return;

        preference.edit()
                .remove(KEY_APPLICATION_CONFIG_INFO)
                .apply();
    }

    private class NXPApplicationConfigInfo
    {
        private String className;
        private String appConfigData;

        NXPApplicationConfigInfo(NXPApplicationConfigInterface applicationConfig)
        {
            // Records the runtime class rather than the interface, so a read rebuilds that exact
            // implementation.
            this.className = applicationConfig.getClass().getName();
            try
            {
                // If this fails, appConfigData stays null and getApplicationConfig on this wrapper
                // returns null.
                this.appConfigData = NXJsonUtil.toJsonString(applicationConfig);
            }
            catch (Exception e)
            {
                ToyLog.d("Failed to convert appConfig into json. Exception : " + e.toString());
                e.printStackTrace();
            }
        }

        NXPApplicationConfigInterface getApplicationConfig()
        {
            if (NXStringUtil.isNull(className) || NXStringUtil.isNull(appConfigData))
            {
                return null;
            }

            try
            {
                // If the named class does not implement the interface, the cast throws, the
                // general catch below handles it, and null is returned.
                return (NXPApplicationConfigInterface) NXJsonUtil.fromObject(appConfigData, Class.forName(className));
            }
            catch (ClassNotFoundException e)
            {
                ToyLog.d("Class not found for Name + " + className + ". Exception : " + e.toString());
                e.printStackTrace();
            }
            catch (Exception e)
            {
                ToyLog.d("Failed to parse appConfigData. Exception : " + e.toString());
                e.printStackTrace();
            }

            return null;
        }
    }
}
