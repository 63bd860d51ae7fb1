/*
 * Contract for a second-factor check after login: one method takes fresh provider info, the other
 * a cached session, and each reports through the given listener.
 */
package com.callalin.platform.ui.security.otp;

import android.app.Activity;

import com.callalin.core.session.NXToySession;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

public interface OtpProvider {
  void authenticateWithOtp(final Activity activity, NXPProviderAuthenticationInfo providerAuthenticationInfo,
      final NXPProviderAuthenticationListener resultListener);
  void authenticateWithOtpForCachedSession(final Activity activity, NXToySession cachedSession,
        NXPProviderAuthenticationListener resultListener);
}
