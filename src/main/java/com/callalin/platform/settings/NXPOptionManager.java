/*
 * Keeps the SDK option set in memory, backed by the common preference store, and tells listeners
 * when it changes. getOptions builds the in-memory NXPOptions from preferences on first use.
 * setOptions takes a partial NXPOptions and uses the save helpers to write each option it carries
 * to preferences and to the in-memory copy. It dispatches an update only when the result differs
 * from a copy taken beforehand. Reads, writes and dispatch inside setOptions all share the class
 * lock.
 */
package com.callalin.platform.settings;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

@ExcludeFromDocs
public class NXPOptionManager
{
    public interface OptionChangeListener
    {
        void onUpdate(NXPOptions options);
    }

    /**
     * A copy-on-write set ignores duplicate listeners and lets a listener unregister during
     * dispatch without breaking the loop.
     */
    private final Set<OptionChangeListener> optionChangeListenerSet = new CopyOnWriteArraySet<>();

    private static NXPOptionManager instance;
    private NXPOptions      currentOptions;

    /**
     * Creates the instance with double-checked creation under the class lock, the same lock that
     * setOptions and getOptions use.
     */
    public static NXPOptionManager getInstance()
    {
        if ( instance == null )
        {
            synchronized ( NXPOptionManager.class )
            {
                if ( instance == null )
                {
                    instance = new NXPOptionManager();
                }
            }
        }

        return instance;
    }

    public void addOptionChangeListener(OptionChangeListener optionChangeListener)
    {
        optionChangeListenerSet.add(optionChangeListener);
    }

    public void removeOptionChangeListener(OptionChangeListener optionChangeListener)
    {
        optionChangeListenerSet.remove(optionChangeListener);
    }

    private NXPOptionManager()
    {
    }

    public void setOptions(NXPOptions newOptions)
    {
        synchronized ( NXPOptionManager.class )
        {
            if ( newOptions == null )
            {
                ToyLog.d("setOptions param is null");
                return;
            }

            ToyLog.d("setOptions params:" + newOptions);

            // Loading first means the save helpers below always have a non-null currentOptions to
            // modify.
            this.currentOptions = this.getOptions();
            // The copy is the baseline for change detection. The helpers change currentOptions in
            // place, so without this copy there would be no earlier state to compare against.
            NXPOptions beforeOptions = this.currentOptions.copy();

            // Each helper skips its option when newOptions leaves it null or empty, so a caller
            // can change one option without touching the others.
            saveDefaultLoginTypes(newOptions);
            saveGoogleSignInInsteadOfGcidLogin(newOptions);
            saveUseNgsm(newOptions);
            saveUseNgsx(newOptions);
            saveUseNexonCI(newOptions);

            if ( !beforeOptions.equals(this.currentOptions) )
            {
                // Listeners run inside the class lock and receive the live currentOptions object,
                // not a copy.
                dispatchUpdateEvent(this.currentOptions);
            }
        }
    }

    private void dispatchUpdateEvent(NXPOptions options)
    {
        for ( OptionChangeListener listener : optionChangeListenerSet )
        {
            listener.onUpdate(options);
        }
    }

    public NXPOptions getOptions()
    {
        if ( this.currentOptions != null )
        {
            return this.currentOptions;
        }

        synchronized ( NXPOptionManager.class )
        {
            if ( this.currentOptions != null )
            {
                return this.currentOptions;
            }

            NXToyCommonPreferenceController prefController = NXToyCommonPreferenceController.getInstance();

            String optionUseMemberships = prefController.getOptionUseMemberships();
            // The anonymous TypeToken subclass keeps the generic type, so the stored JSON array is
            // read as a list of Integer.
            Type typeToken = new TypeToken<LinkedList<Integer>>(){}.getType();
            List<Integer> memberships = NXJsonUtil.fromObject(optionUseMemberships, typeToken);
            int googleSignInInsteadOfGcidLogin = prefController.getGoogleSignInInsteadOfGcidLogin();
            int useNgsm = prefController.getUseNgsm();
            int useNgsx = prefController.getUseNgsx();
            int useNexonCI = prefController.getUseNexonCI();

            // Each stored int goes through OptionValue.fromInt, so these preference ints and the
            // enum's getValue form a round trip with the save helpers.
            this.currentOptions = new NXPOptions(
                    memberships,
                    NXPOptions.OptionValue.fromInt(googleSignInInsteadOfGcidLogin),
                    NXPOptions.OptionValue.fromInt(useNgsm),
                    NXPOptions.OptionValue.fromInt(useNgsx),
                    NXPOptions.OptionValue.fromInt(useNexonCI));

            return this.currentOptions;
        }
    }

    private void saveDefaultLoginTypes(NXPOptions options)
    {
        List<Integer> memberships = options.getLoginTypeList();

        // A null or empty list leaves the stored memberships untouched.
        if ( memberships == null || memberships.isEmpty() )
        {
            ToyLog.d("memberships size is 0");
            return;
        }

        // A HashSet drops duplicates and loses order: for example [3, 5, 3] becomes {3, 5}, which
        // is saved as JSON and then copied into an ArrayList.
        Set<Integer> membershipMap = new HashSet<>();
        boolean needUpdate = false;

        // A list holding only the default login type forces a save even if no entry passes
        // isValidLoginType. In that case an empty set is stored, which replaces the previous
        // memberships.
        if ( memberships.size() == 1 && memberships.get(0) == NXToyLoginType.LoginTypeDefault.getValue() )
        {
            ToyLog.d("NPOption's membership should be reset");
            needUpdate = true;
        }

        // Invalid types are dropped silently, and one valid entry is enough to trigger a save.
        for ( Integer membership : memberships )
        {
            if ( NXToyLoginType.isValidLoginType(membership) )
            {
                membershipMap.add(membership);
                needUpdate = true;
            }
        }

        if ( needUpdate == false )
        {
            return;
        }

        ToyLog.d("valid membershipList:" + membershipMap);

        NXToyCommonPreferenceController prefController = NXToyCommonPreferenceController.getInstance();
        prefController.setOptionUseMemberships(NXJsonUtil.toJsonString(membershipMap));

        this.currentOptions.setLoginTypeList(new ArrayList<>(membershipMap));
    }

    private void saveGoogleSignInInsteadOfGcidLogin(NXPOptions options)
    {
        NXPOptions.OptionValue optionValue = options.getGoogleSignInInsteadOfGcidLoginOption();
        if ( optionValue == null )
        {
            return;
        }

        NXToyCommonPreferenceController prefController = NXToyCommonPreferenceController.getInstance();
        prefController.setGoogleSignInInsteadOfGcidLogin(optionValue.getValue());

        // Preferences get the enum's int, while the in-memory object gets a boolean that is true
        // only for Enabled. The other three helpers follow the same pattern.
        this.currentOptions.setGoogleSignInInsteadOfGcidLogin((optionValue == NXPOptions.OptionValue.Enabled));
    }

    private void saveUseNgsm(NXPOptions options)
    {
        NXPOptions.OptionValue optionValue = options.getNgsmOption();
        if ( optionValue == null )
        {
            return;
        }

        NXToyCommonPreferenceController prefController = NXToyCommonPreferenceController.getInstance();
        prefController.setUseNgsm(optionValue.getValue());

        this.currentOptions.setNgsmEnabled((optionValue == NXPOptions.OptionValue.Enabled));
    }

    private void saveUseNgsx(NXPOptions options)
    {
        NXPOptions.OptionValue optionValue = options.getNgsxOption();
        if ( optionValue == null )
        {
            return;
        }

        NXToyCommonPreferenceController prefController = NXToyCommonPreferenceController.getInstance();
        prefController.setUseNgsx(optionValue.getValue());

        this.currentOptions.setNgsxEnabled((optionValue == NXPOptions.OptionValue.Enabled));
    }

    private void saveUseNexonCI(NXPOptions options)
    {
        NXPOptions.OptionValue optionValue = options.getNexonCIOption();
        if ( optionValue == null )
        {
            return;
        }

        NXToyCommonPreferenceController prefController = NXToyCommonPreferenceController.getInstance();
        prefController.setUseNexonCI(optionValue.getValue());

        this.currentOptions.setUseNexonCI((optionValue == NXPOptions.OptionValue.Enabled));
    }
}
