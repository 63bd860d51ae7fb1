/*
 * Holds push notification opt-in flags: one ad policy, one night policy, and any number of game
 * policies keyed by string. The set-enable methods create a policy on first use and afterwards
 * only flip the existing policy's flag, so a policy object already returned by a getter sees later
 * changes. toString serializes the whole holder as JSON through NXJsonUtil.
 */
package kr.co.callalin.npaccount.push;

import com.callalin.core.util.NXJsonUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class NXPPushPolicies {
	@Deprecated
	private static final String AD_PUSH_KEY = "1";
	@Deprecated
	private static final String NIGHT_PUSH_KEY = "2";
	
	@Deprecated
	private NXPPushPolicy adPolicy;
	@Deprecated
	private NXPPushPolicy nightPolicy;
	@Deprecated
	private Map<String, NXPPushPolicy> gamePolicies = new HashMap<String, NXPPushPolicy>();
	
	@Deprecated
	public NXPPushPolicies() {}

	@Deprecated
	public void setEnableAdPolicy(boolean enable)
	{
		if(adPolicy != null)
		{
			adPolicy.setEnabled(enable);
			return;
		}
		
		// Ad and night policies are created with the fixed keys "1" and "2". Their getters return
		// null until the first set call.
		adPolicy = new NXPPushPolicy(AD_PUSH_KEY, enable);
	}
	
	@Deprecated
	public NXPPushPolicy getAdPolicy() {
		return adPolicy;
	}
	
	@Deprecated
	public void setEnableNightPolicy(boolean enable)
	{
		if(nightPolicy != null)
		{
			nightPolicy.setEnabled(enable);
			return;
		}
		
		nightPolicy = new NXPPushPolicy(NIGHT_PUSH_KEY, enable);
	}
	
	@Deprecated
	public NXPPushPolicy getNightPolicy() {
		return nightPolicy;
	}
	
	@Deprecated
	public void setGamePolicyEnable(String key, boolean enable)
	{
		NXPPushPolicy policy = gamePolicies.get(key);
		if(policy != null)
		{
			policy.setEnabled(enable);
			return;
		}
		
		gamePolicies.put(key, new NXPPushPolicy(key, enable));
	}
	
	@Deprecated
	public NXPPushPolicy getGamePolicy(String key)
	{
		return gamePolicies.get(key);
	}
	
	@Deprecated
	public List<NXPPushPolicy> getGamePolicyList()
	{
		Collection<NXPPushPolicy> temp = gamePolicies.values();
		// An empty map gives an empty list. Otherwise the values are first copied into an array,
		// so the fixed-size list that is returned is not backed by the map, and its order follows
		// HashMap iteration.
		if(temp.size() == 0)
		{
			return Arrays.asList();
		}
		
		return Arrays.asList(temp.toArray(new NXPPushPolicy[temp.size()]));
	}
	
	@Deprecated
	public void putGamePolicy(NXPPushPolicy policy)
	{
		if(policy == null)
		{
			return;
		}
		
		// The policy is stored under its own key and replaces any earlier policy with that key. A
		// null argument is ignored.
		gamePolicies.put(policy.getKey(), policy);
	}
	
	@Deprecated
	public void setAdPolicy(NXPPushPolicy adPolicy) {
		this.adPolicy = adPolicy;
	}

	@Deprecated
	public void setNightPolicy(NXPPushPolicy nightPolicy) {
		this.nightPolicy = nightPolicy;
	}

	@Deprecated
	@Override
	public String toString() {
		return NXJsonUtil.toJsonString(this);
	}
}
