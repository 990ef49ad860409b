package com.multi.sdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The developer config's key-value pairs. A null map, as the asset readers give for a missing
 * file, makes an empty config.
 */
public class SDKConfigData {

    private Map<String, String> configs;

    public SDKConfigData(Map<String, String> configs) {
        this.configs = configs == null ? new HashMap<String, String>() : configs;
    }

    public boolean isEmpty() {
        return configs.isEmpty();
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public String getString(String key) {
        return configs.get(key);
    }
}
