/*
 * A deprecated holder for one permission name, plus an optional group name, description and grant
 * result. The two importance constants are declared here but are not stored by any field of the
 * class.
 */
package kr.co.callalin.mdev.android.permission;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * permission 정보
 */
@ExcludeFromDocs
@Deprecated
public class NXPPermission {

    /**
     * 권한 중요도) 권한이 없어도 기능이 제한될 뿐 정상적으로 서비스를 사용할 수 있는 권한
     */
    @Deprecated
    public static final int PERMISSION_OPTIONAL = 0;

    /**
     * 권한 중요도) 권한이 없으면 서비스를 사용할 수 없는 권한
     */
    @Deprecated
    public static final int PERMISSION_REQUIRED = 1;

    @Deprecated
    private final String name;
    @Deprecated
    private String groupName;
    @Deprecated
    private String description;
    /**
     * Starts at -1 until setGrantResult records a value.
     */
    @Deprecated
    private int grantResult = -1;

    @Deprecated
    public NXPPermission(String name) {
        // Leaves the description null.
        this(name, null);
    }

    @Deprecated
    public NXPPermission(String name, String description) {

        this.name = name;
        this.description = description;
    }

    @Deprecated
    public String getName() {
        return name;
    }

    @Deprecated
    public String getDescription() {
        return description;
    }

    @Deprecated
    public void setDescription(String description) {
        this.description = description;
    }

    @Deprecated
    public String getGroupName() {
        return groupName;
    }

    @Deprecated
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Deprecated
    public int getGrantResult() {
        return grantResult;
    }

    @Deprecated
    public void setGrantResult(int grantResult) {
        this.grantResult = grantResult;
    }

    @Deprecated
    @Override
    public String toString() {

        // Null fields print as "null". For example, new NXPPermission("a") gives
        // "NXPPermission[name: a, groupName: null, description: null, grantResult: -1]".
        return "NXPPermission["

                + "name: " + name
                + ", " + "groupName: " + groupName
                + ", " + "description: " + description
                + ", " + "grantResult: " + grantResult + "]";
    }
}
