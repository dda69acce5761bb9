package com.galvovex.fendou.util;

import com.galvovex.fendou.ReaderApplication;
import com.galvovex.fendou.common.Cache;

public class CityUtils {
    /** The user's city as saved in the cache, "" when none. */
    public static String getCity() {
        String city = new Cache(ReaderApplication.getInstace()).getAsString("city");
        return city == null ? "" : city;
    }
}
