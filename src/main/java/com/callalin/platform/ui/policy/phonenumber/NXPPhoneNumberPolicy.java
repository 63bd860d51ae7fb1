package com.callalin.platform.ui.policy.phonenumber;

import android.content.Context;

import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;

/**
 * Callback contract for phone number policy operations; each method reports through the given
 * listener, and a null listener means the result is dropped rather than delivered.
 */
public interface NXPPhoneNumberPolicy {
  /**
   * Has phone number policy
   *
   * @param context Context
   * @param listener NUILegacyListener
   */
  void hasPolicy(Context context, NUILegacyListener listener);

  /**
   * Get phone number policy
   *
   * @param context Context
   * @param listener NUILegacyListener
   */
  void getPolicy(Context context, String token, NUILegacyListener listener);

  /**
   * Put phone number policy
   *
   * @param listener NUILegacyListener
   */
  void putPolicy(String token, NUILegacyListener listener);

  /**
   * Delete phone number policy
   *
   * @param listener NUILegacyListener
   */
  void deletePolicy(String token, NUILegacyListener listener);
}
