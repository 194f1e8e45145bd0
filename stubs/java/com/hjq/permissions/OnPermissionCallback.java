// Plain stand-in for the XXPermissions library (com.hjq.permissions), runtime permissions of the device: only the members this app calls, written from its callers. It asks nothing: each permission counts as granted or denied as Android says now (checkSelfPermission).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onResult(List<String> grantedList, List<String> deniedList);
}
