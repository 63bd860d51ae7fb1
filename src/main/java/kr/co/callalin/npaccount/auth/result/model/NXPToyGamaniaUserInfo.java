/*
 * Two public fields and no logic. isBindBeanfun starts false and userName null until assigned.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Gamania (beanfun) user info of the user info answer: whether a beanfun account is bound, and
 * its user name.
 */
public class NXPToyGamaniaUserInfo extends NXClassInfo {
    public boolean isBindBeanfun;
    public String userName;
}
