// Stand-in for the application runtime's context of a call; it can't be had here.
package com.genexus;

public class ModelContext {
    private final Class<?> packageClass;

    public ModelContext(Class<?> packageClass) {
        this.packageClass = packageClass;
    }
}
