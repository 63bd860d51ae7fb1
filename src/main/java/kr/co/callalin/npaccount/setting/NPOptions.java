/*
 * Carries the account SDK's startup options: a default login type list plus four three-state
 * switches stored as ints, where -1 means not initialized, 0 disabled and 1 enabled. The public
 * setters only write 0 or 1, while constructors can also pass -1. Instances convert to and from
 * the platform's NXPOptions, where -1 becomes a null OptionValue and turns back into -1 on the way
 * in. equals and copy work on all five settings.
 */
package kr.co.callalin.npaccount.setting;

import com.callalin.core.util.NXCollectionsUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.settings.NXPOptions;

import java.util.ArrayList;
import java.util.List;

public class NPOptions {

	/**
	 * These enums have no constants and serve only as namespaces for the shared -1, 0 and 1 int
	 * values.
	 */
	public enum GoogleSignInInsteadOfGcidLoginOption {
		;

		public static final int NotInitialized	= -1;
		public static final int Disabled		= 0;
		public static final int Enabled			= 1;
	}

	public enum NexonGameSecurityOption {
		;

		public static final int NotInitialized	= -1;
		public static final int Disabled		= 0;
		public static final int Enabled			= 1;
	}

	public enum NexonCIOption {
		;

		public static final int NotInitialized	= -1;
		public static final int Disabled		= 0;
		public static final int Enabled			= 1;
	}

	/**
	 * Null means no list was given. Otherwise it holds a private copy owned by this object.
	 */
	private List<Integer> defaultLoginTypeList;
	private int googleSignInInsteadOfGcidLogin; // -1, 0 or 1
	private int useNgsm;
	private int useNgsx;
	private int useNexonCI;

	/**
	 * Each public constructor passes its arguments down to the private one and sets every switch
	 * it does not take to -1.
	 */
	public NPOptions() {
		this(null);
	}

	public NPOptions(List<Integer> loginTypeList){
		this(loginTypeList, GoogleSignInInsteadOfGcidLoginOption.NotInitialized, NexonGameSecurityOption.NotInitialized);
	}

	public NPOptions(List<Integer> loginTypeList, int googleSignInInsteadOfGcid, int useNgsm){
		this(loginTypeList, googleSignInInsteadOfGcid, useNgsm, NexonGameSecurityOption.NotInitialized);
	}

	public NPOptions(List<Integer> loginTypeList, int googleSignInInsteadOfGcid, int useNgsm, int useNgsx){
		this(loginTypeList, googleSignInInsteadOfGcid, useNgsm, useNgsx, NexonCIOption.NotInitialized);
	}

	private NPOptions(List<Integer> loginTypeList, int googleSignInInsteadOfGcid, int useNgsm, int useNgsx, int nexonCI){
		setLoginTypeList(loginTypeList);
		this.googleSignInInsteadOfGcidLogin = googleSignInInsteadOfGcid;
		this.useNgsm = useNgsm;
		this.useNgsx = useNgsx;
		this.useNexonCI = nexonCI;
	}

	/**
	 * A non-null list is copied, so later changes to the caller's list do not affect these
	 * options. Passing null clears the setting.
	 */
	public void setLoginTypeList(List<Integer> loginTypeList) {
		if(loginTypeList != null) {
			this.defaultLoginTypeList = new ArrayList<>(loginTypeList);
			return;
		}
		defaultLoginTypeList = null;
	}

	/**
	 * Returns a new copy on each call, so callers cannot change the stored list. Null is returned
	 * as null.
	 */
	public List<Integer> getLoginTypeList()  {
		if(defaultLoginTypeList == null) {
			return null;
		}else{
			return new ArrayList<>(defaultLoginTypeList);
		}
	}

	public void setGoogleSignInInsteadOfGcidLogin(boolean useGoogleSignInApi){
		if(useGoogleSignInApi){
			this.googleSignInInsteadOfGcidLogin = GoogleSignInInsteadOfGcidLoginOption.Enabled;
			return;
		}

		this.googleSignInInsteadOfGcidLogin = GoogleSignInInsteadOfGcidLoginOption.Disabled;
	}

	@ExcludeFromDocs
	public boolean isGoogleSignInInsteadOfGcidLogin(){
		return this.googleSignInInsteadOfGcidLogin == GoogleSignInInsteadOfGcidLoginOption.Enabled;
	}

	/**
	 * Unlike the other is-methods, this one treats NotInitialized (-1) as on. Only an explicit 0
	 * returns false.
	 */
	public boolean useNexonCI() {
		return this.useNexonCI != NexonCIOption.Disabled;
	}

	public void setUseNexonCI(boolean useNexonCI){
		if(useNexonCI){
			this.useNexonCI = NexonCIOption.Enabled;
			return;
		}

		this.useNexonCI = NexonCIOption.Disabled;
	}

	public void setNgsmEnabled(boolean enabled){
		if(enabled){
			this.useNgsm = NexonGameSecurityOption.Enabled;
			return;
		}

		this.useNgsm = NexonGameSecurityOption.Disabled;
	}

	public void setNgsxEnabled(boolean enabled){
		if(enabled){
			this.useNgsx = NexonGameSecurityOption.Enabled;
			return;
		}

		this.useNgsx = NexonGameSecurityOption.Disabled;
	}

	@ExcludeFromDocs
	public boolean isNgsmEnabled(){
		return this.useNgsm == NexonGameSecurityOption.Enabled;
	}

	@ExcludeFromDocs
	public boolean isNgsxEnabled(){
		return this.useNgsx == NexonGameSecurityOption.Enabled;
	}

	int getNgsmEnabled(){
		return this.useNgsm;
	}

	int getNgsxEnabled(){
		return this.useNgsx;
	}

	int getGoogleSignInInsteadOfGcidLogin() {
		return googleSignInInsteadOfGcidLogin;
	}

	int getUseNexonCI() {
		return this.useNexonCI;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj){
			return true;
		}

		if(!(obj instanceof NPOptions)){
			return false;
		}

		final NPOptions options = (NPOptions)obj;

		// Login type lists are compared by passing both through NXCollectionsUtil.getOrEmptySet,
		// not with List.equals.
		return this.googleSignInInsteadOfGcidLogin == options.googleSignInInsteadOfGcidLogin
				&& this.useNgsm == options.useNgsm
				&& this.useNgsx == options.useNgsx
				&& this.useNexonCI == options.useNexonCI
				&& NXCollectionsUtil.getOrEmptySet(this.defaultLoginTypeList).equals(NXCollectionsUtil.getOrEmptySet(options.defaultLoginTypeList));
	}

	/**
	 * The private constructor copies the list through setLoginTypeList, so the copy does not share
	 * its list with the original.
	 */
	NPOptions copy() {
		return new NPOptions(this.defaultLoginTypeList,
				this.googleSignInInsteadOfGcidLogin,
				this.useNgsm,
				this.useNgsx,
				this.useNexonCI);
	}

	public NXPOptions toNXPOptions() {
		return new NXPOptions(this.defaultLoginTypeList,
				toNXPOptionValue(this.googleSignInInsteadOfGcidLogin),
				toNXPOptionValue(this.useNgsm),
				toNXPOptionValue(this.useNgsx),
				toNXPOptionValue(this.useNexonCI)
		);
	}

	public static NPOptions fromNXPOption(NXPOptions npOptions) {
		return new NPOptions(npOptions.getLoginTypeList(),
				fromNXPOptionValue(npOptions.getGoogleSignInInsteadOfGcidLoginOption()),
				fromNXPOptionValue(npOptions.getNgsmOption()),
				fromNXPOptionValue(npOptions.getNgsxOption()),
				fromNXPOptionValue(npOptions.getNexonCIOption())
		);
	}

	/**
	 * Only 0 and 1 map to a value. -1 or any other int gives null, which fromNXPOptionValue turns
	 * back into -1, so a stored 5 would come back as -1.
	 */
	private NXPOptions.OptionValue toNXPOptionValue(int option) {
		switch (option) {
			case 0: return NXPOptions.OptionValue.Disabled;
			case 1: return NXPOptions.OptionValue.Enabled;
		}

		return null;
	}

	/**
	 * Null, or any OptionValue other than Enabled or Disabled, becomes -1.
	 */
	private static int fromNXPOptionValue(NXPOptions.OptionValue optionValue) {
		if(optionValue == NXPOptions.OptionValue.Enabled){
			return 1;
		} else if(optionValue == NXPOptions.OptionValue.Disabled){
			return 0;
		} else {
			return -1;
		}
	}

	@Override
	@ExcludeFromDocs
	public String toString() {
		return NXJsonUtil.toJsonString(this);
	}
}
