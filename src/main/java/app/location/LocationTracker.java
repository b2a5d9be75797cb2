/*
 * Keeps one process-wide tracker that receives fused location updates and remembers the latest
 * fix. Updates start only while fine location permission is held, either through
 * startLocationUpdates or after a permission result that grants it. Each result overwrites
 * lastLocation, which stays null until the first update arrives.
 */
package app.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class LocationTracker {
    private static LocationTracker instance = null;

    private FusedLocationProviderClient fusedClient;
    private Location lastLocation;
    private LocationRequest locationRequest = new LocationRequest();
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            lastLocation = locationResult.getLastLocation();
        }
    };

    private LocationTracker() {

    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized LocationTracker getInstance() {
        if(instance == null)
            instance = new LocationTracker();

        return instance;
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults)
    {
        // Only request code 4 is handled. The loop starts updates on the first fine-location entry
        // whose result is granted, and the length check covers a results array shorter than the
        // permissions array.
        if(requestCode == 4) {
            for (int i = 0; i < permissions.length; i++)
                if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults.length > i && grantResults[i] == PackageManager.PERMISSION_GRANTED)
                {
                    startLocationUpdates(context);
                    break;
                }
        }
    }

    public boolean hasLocationPermission(Context context)
    {
        return android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void stopLocationUpdates()
    {
        // Does nothing if updates were never started, because the client is created only on start.
        if(fusedClient != null)
            fusedClient.removeLocationUpdates(locationCallback);
    }

    public void startLocationUpdates(Context context)
    {
        if(hasLocationPermission(context))
        {
            // The client is created from the first context passed and reused afterwards. A null
            // looper makes callbacks run on the calling thread's looper.
            if(fusedClient == null)
                fusedClient = LocationServices.getFusedLocationProviderClient(context);
            fusedClient.requestLocationUpdates(locationRequest, locationCallback, null);
        }
    }

    public Location getLastLocation()
    {
        return lastLocation;
    }
}
