package locationfix;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

/**
 * Stands in for the fixes of the Tencent location SDK (TencentLocationManager; its native
 * libtencentloc can't run here). requestSingleFreshLocation answers once, on the given looper,
 * with the phone's last known location (GPS, else network provider; e.g. set with Robolectric's
 * ShadowLocationManager.simulateLocation) as a TencentLocation carrying provider, latitude,
 * longitude, accuracy and time, error code ERROR_OK; without one, an empty fix and ERROR_UNKNOWN.
 * The SDK's own set-up (its native library and bundled dex) is skipped. Registered in
 * robolectric.properties (shadows=, instrumentedPackages=com.tencent.map.geolocation).
 */
@Implements(value = TencentLocationManager.class, isInAndroidSdk = false)
public class ShadowTencentLocationManager {

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null) {
            fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        TencentLocation location = toTencentLocation(fix);
        int error = fix != null ? TencentLocation.ERROR_OK : TencentLocation.ERROR_UNKNOWN;
        new Handler(looper != null ? looper : Looper.getMainLooper())
                .post(() -> listener.onLocationChanged(location, error, error == TencentLocation.ERROR_OK ? "OK" : "no fix"));
        return 0;
    }

    private static TencentLocation toTencentLocation(Location fix) {
        return (TencentLocation) Proxy.newProxyInstance(TencentLocation.class.getClassLoader(),
                new Class<?>[]{TencentLocation.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getProvider":
                            return fix != null ? fix.getProvider() : null;
                        case "getLatitude":
                            return fix != null ? fix.getLatitude() : 0d;
                        case "getLongitude":
                            return fix != null ? fix.getLongitude() : 0d;
                        case "getAccuracy":
                            return fix != null ? fix.getAccuracy() : 0f;
                        case "getTime":
                            return fix != null ? fix.getTime() : 0L;
                        case "toString":
                            return "TencentLocation" + fix;
                        default:
                            Class<?> type = method.getReturnType();
                            if (type == int.class) return 0;
                            if (type == long.class) return 0L;
                            if (type == float.class) return 0f;
                            if (type == double.class) return 0d;
                            return null;
                    }
                });
    }
}
