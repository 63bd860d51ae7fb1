/*
 * Plain data holder; name is null, and type and isConnect are 0, meaning not connected, until set.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Connection status of one SNS provider: its name, login type and whether it is connected (1).
 */
public class NXAuthConnectionStatus extends NXClassInfo {
    public String name;
    public int type;
    public int isConnect;
}
