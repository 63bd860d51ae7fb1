/*
 * Keeps one local credential (a service ID, an identifier and a user ID) in an encrypted
 * preference store named by PREF_NAME. generate builds an unsaved instance and lets the caller
 * fill its public fields. saveLocalCredential then writes each field under its own key, load reads
 * them back, and deleteLocalCredential clears the whole store.
 */
package com.callalin.platform.auth.playnow;

import android.content.Context;

import androidx.core.util.Consumer;

import com.callalin.core.preference.NXPEncryptedSharedPreferences;

public class NXPLocalCredential
{
    private final NXPEncryptedSharedPreferences encryptedSharedPreferences;
    private static final String PREF_NAME = "encryptedLocalCredentialPref";
    public String serviceID;
    public String identifier;
    public String playNowUserID;

    public NXPLocalCredential(Context context)
    {
        encryptedSharedPreferences = new NXPEncryptedSharedPreferences(context, PREF_NAME);
    }

    /**
     * Nothing is written to storage here, so the caller must call saveLocalCredential after the
     * initializer has set the fields.
     */
    public static NXPLocalCredential generate(Context context, Consumer<NXPLocalCredential> initializer)
    {
        NXPLocalCredential localCredential = new NXPLocalCredential(context);
        initializer.accept(localCredential);
        return localCredential;
    }

    public static NXPLocalCredential load(Context context)
    {
        NXPLocalCredential localCredential = new NXPLocalCredential(context);
        // Each key falls back to null when it is absent, and the identifier check below relies on
        // that null.
        localCredential.serviceID = localCredential.getValue("serviceID");
        localCredential.identifier = localCredential.getValue("identifier");
        localCredential.playNowUserID = localCredential.getValue("playNowUserID");

        // identifier 가 비어 있으면 로컬 credential 이라 취급하지 않는다.
        if (localCredential.identifier == null)
        {
            return null;
        }

        return localCredential;
    }

    public void saveLocalCredential()
    {
        // Each field gets its own edit-and-apply, so the three writes are queued one after another
        // rather than committed as a single batch.
        setValue("serviceID", serviceID);
        setValue("identifier", identifier);
        setValue("playNowUserID", playNowUserID);
    }

    public void deleteLocalCredential()
    {
        encryptedSharedPreferences
                .edit()
                .clear()
                .apply();
    }

    private String getValue(String key)
    {
        return encryptedSharedPreferences.getString(key, null);
    }

    private void setValue(String key, String value)
    {
        encryptedSharedPreferences
                .edit()
                .putString(key, value)
                .apply();
    }
}
