/*
 * Reverse-geocodes a coordinate with the platform Geocoder in the device's default locale, asking
 * for a single result and flattening its address lines into one string.
 */
package app.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ReverseGeocoder {
    /**
     * Returns the address lines of the first match joined by ", ", or "" when there is no match
     * or the lookup fails.
     */
    public static String getAddress(Context context, double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return "";
            }
            Address address = addresses.get(0);
            StringBuilder result = new StringBuilder();
            // getMaxAddressLineIndex is -1 when there are no lines, so the loop is skipped and ""
            // returned; a separator goes only between lines, e.g. two lines give "A, B".
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (result.length() > 0) {
                    result.append(", ");
                }
                result.append(address.getAddressLine(i));
            }
            return result.toString();
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }
    }
}
