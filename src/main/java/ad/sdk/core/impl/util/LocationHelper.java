package ad.sdk.core.impl.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 地理位置：最近一次的定位和它对应的地址。调用方先检查定位权限。
 */
public class LocationHelper {

    private static volatile LocationHelper sInstance;

    private final Context mContext;

    private LocationHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static LocationHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LocationHelper.class) {
                if (sInstance == null) {
                    sInstance = new LocationHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 各定位来源里最新的一次定位，没有时为 null
     */
    @SuppressLint("MissingPermission")
    public Location getLastKnownLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    /**
     * 经纬度对应的地址，查不到时为 null
     */
    public Address getAddress(double latitude, double longitude) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> list = new Geocoder(mContext, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            return list == null || list.isEmpty() ? null : list.get(0);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
