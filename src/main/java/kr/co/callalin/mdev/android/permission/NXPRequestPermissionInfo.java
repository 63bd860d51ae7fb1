/*
 * Builder collects permissions into an insertion-ordered map keyed by permission name, and build()
 * hands that map to the info object. The info object then exposes the names and grant results as
 * two arrays in the same order. Several builder setters return the builder without storing their
 * argument, and the type argument of addPermission is never kept.
 */
package kr.co.callalin.mdev.android.permission;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 요청할 권한 목록 정보
 */
@Deprecated
public class NXPRequestPermissionInfo {
    @Deprecated
    private String title;
    @Deprecated
    private LinkedHashMap<String, NXPPermission> requestPermissionsHashMap;

    @Deprecated
    public NXPRequestPermissionInfo(Builder builder) {
        this.title = builder.title;
        // The builder's map is assigned, not copied, so permissions added to the builder after
        // build() also appear in the built info.
        this.requestPermissionsHashMap = builder.requestPermissionsHashMap;
    }

    @Deprecated
    public String getTitle() {
        return title;
    }

    @Deprecated
    public LinkedHashMap<String, NXPPermission> getRequestPermissionsHashMap() {
        return requestPermissionsHashMap;
    }

    @Deprecated
    public int getSize() {
        // A null map counts as size 0.
        return (requestPermissionsHashMap == null) ? 0 : requestPermissionsHashMap.size();
    }

    @Deprecated
    public String[] toArrayRequestPermissions() {

        // Returned as is, with no elements, when the map is null or empty.
        String[] requestPermissionArray = new String[]{};

        if (requestPermissionsHashMap == null || requestPermissionsHashMap.isEmpty()) {
            return requestPermissionArray;
        }

        Set<String> requestPermissionKeySet = requestPermissionsHashMap.keySet();
        // The keys come out in insertion order, so addPermission("A") followed by
        // addPermission("B") yields ["A", "B"].
        String[] tempRequestPermissionArray = new String[requestPermissionKeySet.size()];
        requestPermissionArray = requestPermissionKeySet.toArray(tempRequestPermissionArray);

        return requestPermissionArray;
    }

    @Deprecated
    public int[] toArrayRequestPermissionResults() {

        int[] requestPermissionResultArray = new int[]{};

        if (requestPermissionsHashMap == null || requestPermissionsHashMap.isEmpty()) {
            return requestPermissionResultArray;
        }

        requestPermissionResultArray = new int[requestPermissionsHashMap.size()];
        int i = 0;
        // A null entry is skipped without advancing i, which leaves the last slot at 0. Otherwise
        // index k holds the grant result for the k-th key returned by toArrayRequestPermissions.
        for (NXPPermission permission : requestPermissionsHashMap.values()) {
            if (permission != null) {
                // This is -1 for any permission whose grant result was never set.
                requestPermissionResultArray[i] = permission.getGrantResult();
                i++;
            }
        }

        return requestPermissionResultArray;
    }

    @Deprecated
    @Override
    public String toString() {
        // Serialises the object with NXJsonUtil and falls back to "{}" when
        // NXStringUtil.isNotEmpty rejects the output.
        String requestPermissions = NXJsonUtil.toJsonString(this);
        if (NXStringUtil.isNotEmpty(requestPermissions)){
            return requestPermissions;
        }

        return "{}";
    }

    /**
     * 권한 설정 정보 작성자
     */
    @Deprecated
    public static class Builder {
        @Deprecated
        private String title;
        @Deprecated
        private LinkedHashMap<String, NXPPermission> requestPermissionsHashMap =
                new LinkedHashMap<String, NXPPermission>();

        @Deprecated
        public Builder() {

        }

        /**
         * This setter and the two after it accept a value but return the builder without recording
         * anything.
         */
        @Deprecated
        public Builder setCautionText(String cautionText) {
            return this;
        }

        @Deprecated
        public Builder setVisibleImage(boolean visibleImg) {
            return this;
        }

        @Deprecated
        public Builder setVisiblePrefix(boolean visiblePrefix) {
            return this;
        }

        @Deprecated
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        @Deprecated
        public Builder addPermission(String permission) {
            if (requestPermissionsHashMap != null) {
                // Adding a name that is already present replaces its NXPPermission, dropping any
                // description. The entry keeps its original position, because a LinkedHashMap does
                // not reorder on re-insertion.
                requestPermissionsHashMap.put(permission, new NXPPermission(permission));
            }

            return this;
        }

        @Deprecated
        public Builder addPermission(String permission, int type) {
            // The type is ignored, so this behaves exactly like the one-argument overload.
            return addPermission(permission);
        }

        @Deprecated
        public Builder addPermission(String permission, int type, String permissionDesc) {
            if (requestPermissionsHashMap != null) {
                // Stores the description with the permission. As in the other overloads, type is
                // not kept.
                requestPermissionsHashMap.put(permission, new NXPPermission(permission, permissionDesc));
            }

            return this;
        }

        @Deprecated
        public NXPRequestPermissionInfo build() {

            return new NXPRequestPermissionInfo(this);
        }
    }
}
