package ie.welvitec.welvitec_android.util;

import android.support.annotation.Nullable;

import java.util.Scanner;

import retrofit.client.Response;

public class ResponseUtil {
    /**
     * Helper to transform {@link retrofit.client.Response} to string.
     * @param response instance.
     * @return string representation, or null on error.
     */
    @Nullable
    public static String toString(Response response) {
        String result;
        try {
            // Any failure, such as a missing body or a stream error, gives null instead of a
            // partial result.
            Scanner s = new Scanner(response.getBody().in());
            result = "";
            while (s.hasNextLine()) result += s.nextLine();
            s.close();
        } catch (Exception e) {
            result = null;
        }

        return result;
    }
}
