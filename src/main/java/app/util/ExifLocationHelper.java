/*
 * Stores a location's latitude and longitude in an image file's EXIF data and reads them back as a
 * place name. Both methods use the GPS latitude-ref and longitude-ref tags holding plain decimal
 * strings, which is the form readLocationName parses.
 */
package app.util;

import android.content.Context;
import android.location.Location;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class ExifLocationHelper {
    public static void writeLocation(File file, Location location) {
        if (file != null && location != null) {
            try {
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, String.valueOf(location.getLatitude()));
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, String.valueOf(location.getLongitude()));
                exif.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the result of ReverseGeocoder.getAddress for the stored coordinates. It returns ""
     * when either tag is missing, a value doesn't parse as a double, or the file can't be read.
     * file must be non-null.
     */
    public static String readLocationName(Context context, File file) {
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            String latitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String longitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

            if (latitude != null && longitude != null) {
                try {
                    return ReverseGeocoder.getAddress(context, Double.parseDouble(latitude), Double.parseDouble(longitude));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }
}
