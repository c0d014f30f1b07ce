/*
 * Static helpers that turn dates and string maps into the strings and bridge maps handed to React
 * Native, and turn date-only strings back into Date values, with parse failures raised as
 * MafyException.
 */
package fi.melrarix.reactnativemafywrapper;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class Convert {
    /**
     * Output has milliseconds and a numeric zone offset such as +0200, taken in the device's
     * default time zone.
     */
    private static final SimpleDateFormat ISO8601Formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
    private static final SimpleDateFormat DateOnlyFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    static String toISO8601String(Date date) {
        return ISO8601Formatter.format(date);
    }

    static Date fromDateOnlyString(String dateString) throws MafyException {
        try {
            // Only year-month-day is read, so the resulting Date is midnight of that day in the
            // default time zone.
            return DateOnlyFormatter.parse(dateString);
        } catch (ParseException e) {
            // The ParseException is replaced, so rejections carry the InvalidArgument code and
            // this fixed message.
            throw new MafyException(ErrorCode.InvalidArgument, "Not in ISO-8601 format");
        }
    }

    static ReadableMap toObject(Map<String, String> map) {
        WritableMap object = new WritableNativeMap();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            object.putString(entry.getKey(), entry.getValue());
        }

        return object;
    }
}
