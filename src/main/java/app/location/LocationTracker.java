package app.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.b_2;
import com.google.android.gms.location.d_2;
import com.google.android.gms.location.f_2;

/**
 * Process-wide singleton that keeps the most recent fused location fix while updates are running.
 */
public class LocationTracker {
    private static LocationTracker instance = null;

    private b_2 fusedClient;
    private Location lastLocation;
    private LocationRequest locationRequest = new LocationRequest();
    private d_2 locationCallback = new d_2() {
        @Override
        public void a(LocationResult locationResult) {
            // Overwritten on each result. It stays null until the first fix arrives.
            lastLocation = locationResult.a();
        }
    };

    private LocationTracker() {

    }

    public static synchronized LocationTracker getInstance() {
        if(instance == null)
            instance = new LocationTracker();

        return instance;
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults)
    {
        // Only request code 4 is handled. Updates start once fine location is granted, and the
        // grantResults length is checked because it can be shorter than permissions.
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
        return android.support.v4.content.a_2.b(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void stopLocationUpdates()
    {
        // If updates were never started, this is a no-op.
        if(fusedClient != null)
            fusedClient.a(locationCallback);
    }

    /**
     * Does nothing without fine location permission. The client is created once and reused for
     * later start and stop calls.
     */
    public void startLocationUpdates(Context context)
    {
        if(hasLocationPermission(context))
        {
            if(fusedClient == null)
                fusedClient = f_2.a(context);
            fusedClient.a(locationRequest, locationCallback, null);
        }
    }

    public Location getLastLocation()
    {
        return lastLocation;
    }
}
