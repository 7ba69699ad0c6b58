/*
 * Helpers for a Google Maps screen: map setup, runtime permission checks, a location-settings
 * check and a retrying last-location read that stores coordinates in AppSession as strings.
 * verifyGpsStatus connects the GoogleApiClient and asks the Settings API about high-accuracy
 * location. On SUCCESS it calls getLastPosition; on RESOLUTION_REQUIRED it can launch the system
 * dialog. getLastPosition retries through the given Handler and falls back to "0" for both
 * coordinates. The static fields shouldShowDialog and attempts are state shared by every caller.
 */
package br.com.renvavex.mobpark.util;

import android.Manifest;
import android.app.Activity;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;

import br.com.renvavex.mobpark.util.delegation.AppSession;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapUtil {

    public static final String EXTRA_DIALOG = "dialog";
    public static final int REQUEST_PLAY_SERVICES_ERROR = 1;
    /**
     * Request code passed to startResolutionForResult, so the activity's onActivityResult can
     * recognize the GPS dialog result.
     */
    public static final int REQUEST_CHECK_GPS = 2;
    /**
     * Gates the GPS resolution dialog and starts false, so the dialog never appears until some
     * caller sets it true; it is cleared once the dialog launches.
     */
    public static boolean shouldShowDialog;
    /**
     * Retry counter for getLastPosition, reset to 0 only when a location is found; being static,
     * overlapping retry chains share it.
     */
    public static int attempts;

    /**
     * setMyLocationEnabled throws SecurityException unless location permission is already granted,
     * so this should follow a true result from checkPermissionIsGranted.
     */
    public static void setUpMap(GoogleMap googleMap) {

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        googleMap.setMyLocationEnabled(true);

        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setAllGesturesEnabled(true);
    }

    /**
     * Stores String.valueOf of each coordinate, so a latitude of -23.5 becomes "-23.5"; a null
     * position stores "0" for both.
     */
    public static void setarPosicaoSeFoiCapturada(LatLng position) {
        if(position != null) {
            AppSession.latitude  = String.valueOf(position.latitude );
            AppSession.longitude = String.valueOf(position.longitude);
        } else {
            AppSession.latitude = "0";
            AppSession.longitude = "0";
        }
    }

    /**
     * Returns true only when every checked permission is already granted. The Boolean parameters
     * are unboxed, so passing null throws NullPointerException. This shouldShowDialog parameter
     * shadows the static field of the same name.
     */
    public static boolean checkPermissionIsGranted(final Activity activity, Boolean shouldShowDialog, Boolean shouldShowMap) {

        List<String> listaDePermissoes = new ArrayList<>();

        // Storage is checked only when shouldShowMap is true; fine location, coarse location and
        // camera are always checked.
        if (shouldShowMap && ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            listaDePermissoes.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listaDePermissoes.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listaDePermissoes.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            listaDePermissoes.add(Manifest.permission.CAMERA);
        }

        // The request is asynchronous: this call still returns false, and the outcome reaches the
        // activity's onRequestPermissionsResult with request code 0.
        if (!listaDePermissoes.isEmpty() && shouldShowDialog) {
            String[] permissions = new String[listaDePermissoes.size()];
            listaDePermissoes.toArray(permissions);
            ActivityCompat.requestPermissions(activity, permissions, 0);
        }

        return listaDePermissoes.isEmpty();
    }

    public static void verifyGpsStatus(final GoogleApiClient googleApiClient, final Handler locationHandler, final Activity activity) {

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder locationSettingsRequest = new LocationSettingsRequest.Builder();
        locationSettingsRequest.setAlwaysShow(true);
        locationSettingsRequest.addLocationRequest(locationRequest);

        googleApiClient.connect();

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(
                googleApiClient, locationSettingsRequest.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {

                final Status status = locationSettingsResult.getStatus();

                // Other status codes, such as SETTINGS_CHANGE_UNAVAILABLE, match no case, so
                // nothing runs and AppSession keeps its previous coordinates.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        getLastPosition(googleApiClient, locationHandler);
                        break;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Reads the static field, not a parameter; setting it false after launch
                        // stops later checks from reopening the dialog.
                        if (shouldShowDialog) {
                            try {
                                status.startResolutionForResult(activity, REQUEST_CHECK_GPS);
                                shouldShowDialog = false;
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Retries by rescheduling itself on the Handler after AppSession.DELAY. Starting from attempts
     * 0, each null read raises attempts (1, 2 and so on up to 5). The sixth null read fails the
     * attempts < 5 test and stores "0" for both coordinates, so at most six reads happen. attempts
     * is not reset on that fallback, so a later call that also finds no location stores zeros at
     * once.
     */
    public static void getLastPosition(final GoogleApiClient googleApiClient, final Handler locationHandler) {

        Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

        if(location != null) {
            attempts = 0;
            LatLng posicao = new LatLng(location.getLatitude(), location.getLongitude());
            setarPosicaoSeFoiCapturada(posicao);
        } else if (attempts < 5){
            attempts++;
            locationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getLastPosition(googleApiClient, locationHandler);
                }
            }, AppSession.DELAY);
        } else {
            AppSession.latitude = "0";
            AppSession.longitude = "0";
        }
    }
}
