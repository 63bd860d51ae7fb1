/*
 * Implementers return their own fields as a String-keyed map.
 */
package kr.co.callalin.npaccount.auth.request.model;

import java.util.HashMap;

/**
 * The provider-specific part of a getUserSecurityInfo request body.
 */
public interface UserSecurityInfoOptionalBodyInterface {
    HashMap<String, Object> getUserSecurityInfoBody();
}
