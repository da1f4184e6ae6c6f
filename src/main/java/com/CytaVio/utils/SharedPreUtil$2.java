package com.CytaVio.utils;

final class SharedPreUtil_IOnPermissionCallback implements PermissionsUtil.IOnPermissionCallback
{
    //回调
    private final PermissionsUtil.IOnPermissionCallback onPermissionCallback;

    SharedPreUtil_IOnPermissionCallback(PermissionsUtil.IOnPermissionCallback onPermissionCallback)
    {
        this.onPermissionCallback = onPermissionCallback;
    }

    @Override
    public void onPermissionGranted() {
        onPermissionCallback.onPermissionGranted();
    }

    @Override
    public void onPermissionDenied() {
        onPermissionCallback.onPermissionDenied();
    }
}
