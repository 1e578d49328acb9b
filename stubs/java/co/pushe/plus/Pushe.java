// Stand-in for the Pushe push service, written for this project: only the device id it reports.
package co.pushe.plus;

import java.util.UUID;

public class Pushe {
    // callers pass no context, so the id is fixed for the life of the process
    private static final String DEVICE_ID = UUID.randomUUID().toString();

    public static String getDeviceId() {
        return DEVICE_ID;
    }
}
