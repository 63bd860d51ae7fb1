/*
 * No logic. memTypes stays null, not an empty list, until assigned, and lastAccessDate is kept as
 * a string, never parsed here.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.List;

/**
 * One entry of the login history: the account's e-mail, the login types (memTypes) used and the
 * date of the last access.
 */
public class NXPToyLoginHistory extends NXClassInfo {
    public String email;
    public List<Integer> memTypes;
    public String lastAccessDate;
}
