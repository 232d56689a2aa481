package com.wa.sdk.core;

/**
 * One entry of the component registry: the class implementing a module for a platform.
 */
public final class WAComponent {

    /**
     * WAComponentFactory looks entries up by plaf and module.
     */
    private final String plaf;
    private final String module;
    private final String value;

    /**
     * Package-private: entries are built only inside the core package.
     */
    WAComponent(String plaf, String module, String value) {
        this.plaf = plaf;
        this.module = module;
        this.value = value;
    }

    public String getPlaf() {
        return plaf;
    }

    public String getModule() {
        return module;
    }

    /**
     * The fully qualified name of the implementing class.
     */
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Printed in the factory's error log when creation fails.
        return "WAComponent{" +
                "plaf='" + plaf + '\'' +
                ", module='" + module + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
