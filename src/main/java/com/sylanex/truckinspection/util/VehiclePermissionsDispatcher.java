/*
 * Routes the camera permission check for three distinct vehicle form activities into one shared
 * flow. Each public overload adapts its screen's startCamera and showRationaleForCamera into a
 * Runnable and a Consumer, so the private methods work on any Activity. A screen calls
 * startCameraWithCheck to begin and must forward its own permission result to
 * onRequestPermissionsResult. Request code 0 ties the two halves together.
 */
package com.sylanex.truckinspection.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.function.Consumer;

import permissions.dispatcher.PermissionRequest;

/**
 * Camera permission flow of the three AddUpdateVehicle screens, in the shape PermissionsDispatcher
 * generates: startCamera() runs once CAMERA is granted, showRationaleForCamera() is asked first
 * when a rationale is due.
 */
public final class VehiclePermissionsDispatcher {
    /**
     * Request code sent with every CAMERA request made here, and the only code the result handler
     * accepts.
     */
    private static final int REQUEST_STARTCAMERA = 0;
    private static final String[] PERMISSION_STARTCAMERA = {Manifest.permission.CAMERA};

    /**
     * There is one overload per screen class because the three AddUpdateVehicle classes are
     * distinct types.
     */
    public static void startCameraWithCheck(com.sylanex.truckinspection.vehicle.AddUpdateVehicle target) {
        startCameraWithCheck(target, target::startCamera, target::showRationaleForCamera);
    }

    public static void startCameraWithCheck(com.sylanex.truckinspection.Trailer.AddUpdateVehicle target) {
        startCameraWithCheck(target, target::startCamera, target::showRationaleForCamera);
    }

    public static void startCameraWithCheck(com.sylanex.truckinspection.chassis.AddUpdateVehicle target) {
        startCameraWithCheck(target, target::startCamera, target::showRationaleForCamera);
    }

    public static void onRequestPermissionsResult(com.sylanex.truckinspection.vehicle.AddUpdateVehicle target, int requestCode, int[] grantResults) {
        onRequestPermissionsResult(target::startCamera, requestCode, grantResults);
    }

    public static void onRequestPermissionsResult(com.sylanex.truckinspection.Trailer.AddUpdateVehicle target, int requestCode, int[] grantResults) {
        onRequestPermissionsResult(target::startCamera, requestCode, grantResults);
    }

    public static void onRequestPermissionsResult(com.sylanex.truckinspection.chassis.AddUpdateVehicle target, int requestCode, int[] grantResults) {
        onRequestPermissionsResult(target::startCamera, requestCode, grantResults);
    }

    /**
     * If the permission is already granted, the camera starts at once. If a rationale is due, the
     * screen gets a request it can proceed with or cancel. Otherwise the system is asked directly.
     */
    private static void startCameraWithCheck(final Activity target, Runnable start, Consumer<PermissionRequest> rationale) {
        if (target.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            start.run();
        } else if (target.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            rationale.accept(new PermissionRequest() {
                @Override
                public void proceed() {
                    target.requestPermissions(PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
                }

                // Cancel only drops the request, so the camera is not started.
                @Override
                public void cancel() {
                }
            });
        } else {
            target.requestPermissions(PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
        }
    }

    /**
     * Runs start only for code 0 when the first result is granted. An empty grantResults, as for
     * an interrupted request, is stopped by the length check instead of being indexed.
     */
    private static void onRequestPermissionsResult(Runnable start, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_STARTCAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            start.run();
        }
    }
}
