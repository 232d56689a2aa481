package com.wa.sdk.core;

import com.wa.sdk.common.utils.LogUtil;

/**
 * Creates the component registered for a platform and module.
 */
public final class WAComponentFactory {

    private static final String TAG = "WAComponentFactory";

    private WAComponentFactory() {
    }

    /**
     * A new instance of the class registered for (plaf, module), made through its public no-arg
     * constructor. Null when nothing is registered or the instance cannot be made; never throws.
     * The caller initialises the component when it needs to.
     */
    public static Object createComponent(String plaf, String module) {
        // A missing entry gives null silently, unlike a failed creation, which is logged.
        WAComponent component = WASdkProperties.getInstance().getComponent(plaf, module);
        if (component == null) {
            return null;
        }
        try {
            // Needs a public no-arg constructor. A missing class or constructor, or a constructor
            // that throws, is logged and gives null.
            return Class.forName(component.getValue()).getConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            LogUtil.e(TAG, "Cannot create component " + component + ": " + LogUtil.getStackTrace(e));
            return null;
        }
    }
}
