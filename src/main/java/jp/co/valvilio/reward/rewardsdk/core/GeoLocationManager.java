package jp.co.valvilio.reward.rewardsdk.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnSuccessListener;

import jp.co.valvilio.reward.rewardsdk.api.config.RewardConfiguration;

/**
 * This class is going to detect Geolocation every time start and resume page
 */
public class GeoLocationManager {

    private static String logTag = GeoLocationManager.class.getSimpleName();
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;
    private LocationCallback locationCallback;
    private Location lastLocation;
    private static GeoLocationManager instance;
    private FusedLocationProviderClient locationClient;


    private GeoLocationManager() {
    }

    /**
     * Singleton Class
     *
     * @return instance
     */
    public static synchronized GeoLocationManager getInstance() {
        if (instance == null) {
            instance = new GeoLocationManager();
        }
        return instance;
    }

    /**
     * setupClients : Clients initialization
     *
     * @param context context
     */
    private void setupClients(final Context context) {
        // Clients are recreated on each start, so updates always go through the client current at
        // that moment.
        locationClient = LocationServices.getFusedLocationProviderClient(context);
        settingsClient = LocationServices.getSettingsClient(context);

        // Updates start only after the device's location settings pass the check; a failed check
        // registers no listener, so nothing starts.
        if (settingsRequest != null) {
            settingsClient.checkLocationSettings(settingsRequest)
                    .addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            startLocationUpdates(context);
                        }
                    });
        }

    }


    /**
     * prepareRequests : prepare Objects method when starting update geolocation
     */
    private void prepareRequests() {
        //Location update request
        createLocationRequest();

        //Clients details
        buildSettingsRequest();

        //Result Call back
        createLocationCallback();

    }

    /**
     * startLocationUpdates : start update geolocation process
     *
     * @param context context
     */
    private void startLocationUpdates(Context context) {
        // Below API 23 permissions are granted at install, so no runtime check is needed there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasLocationPermission(context)) {
            // Callbacks are delivered on the calling thread's looper; a thread without a looper
            // passes null here.
            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());

        }
    }

    /**
     * create Result call back
     */
    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
            }

            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Keeps just the newest fix, then unregisters, so each start yields at most one
                // location update.
                lastLocation = locationResult.getLastLocation();
                locationClient.removeLocationUpdates(locationCallback);
            }
        };
    }


    /**
     * check Location permission
     *
     * @param context context
     * @return boolean
     */
    private boolean hasLocationPermission(Context context) {
        // True only when both fine and coarse permission are granted; either one missing blocks
        // updates.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * create location request
     */
    private void createLocationRequest() {
        locationRequest = LocationRequest.create();
    }


    /**
     * Build Setting Request
     */
    private void buildSettingsRequest() {
        // Without a location request there is nothing to check, so settingsRequest stays as it
        // was.
        if (locationRequest != null) {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(locationRequest);
            settingsRequest = builder.build();
        }

    }

    /**
     * start
     * Start updating Geolocation
     *
     * @param context context
     */
    public void start(Context context) {
        try {
            // Probe for the fused location class first; when Play Services location is absent this
            // throws and lands in the warning below instead of failing later.
            Class.forName("com.google.android.gms.location.FusedLocationProviderClient");

            // Runs on every start and resume while location is enabled, rebuilding the request,
            // settings and callback each time; the earlier callback stops first, or it would keep
            // its updates once the field no longer holds it.
            if (RewardConfiguration.getInstance().isLocation()) {
                if (locationClient != null && locationCallback != null) {
                    locationClient.removeLocationUpdates(locationCallback);
                }
                prepareRequests();
                setupClients(context);
            } else {
                Log.i(logTag, "Location setting is Off");
            }
        } catch (Exception ex) {
            Log.w(logTag, "This app does not support latest location provider");
        }
    }

    /**
     * return Last Geolocation
     *
     * @return Last location
     */
    public Location getLastLocation() {
        // Null until the first result arrives, or when location is off or unsupported.
        return lastLocation;
    }


}
