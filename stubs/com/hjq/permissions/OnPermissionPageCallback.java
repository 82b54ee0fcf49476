// Stand-in for XXPermissions' OnPermissionPageCallback (com.github.getActivity:XXPermissions is not served):
// the answer after the user comes back from the permission settings page.
package com.hjq.permissions;

public interface OnPermissionPageCallback {

    void onGranted();

    default void onDenied() {
    }
}
