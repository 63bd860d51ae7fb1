/*
 * A deprecated holder of a key and an on flag. The key is fixed at construction and has a getter;
 * the flag can only be set, not read.
 */
package kr.co.callalin.npaccount.push;

/**
 * One push policy of NXPPushPolicies: its key ("1" ad push, "2" night push, any other a game push)
 * and whether it is on.
 */
@Deprecated
public class NXPPushPolicy {
	@Deprecated
	private String key;
	@Deprecated
	private boolean enable;

	@Deprecated
	public NXPPushPolicy(String key, boolean enable) {
		this.key = key;
		this.enable = enable;
	}

	@Deprecated
	public String getKey() {
		return key;
	}

	@Deprecated
	public void setEnabled(boolean enable) {
		this.enable = enable;
	}
}
