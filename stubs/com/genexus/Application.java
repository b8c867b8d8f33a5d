// Stand-in for the application runtime that generated code runs on; it can't be had here.
package com.genexus;

public class Application {

    /**
     * Starts the application whose configuration class is given. This stand-in has nothing to
     * configure and only says which application it is.
     */
    public static void init(Class<?> cfg) {
        System.out.printf("runtime: application %s started%n", cfg.getName());
    }
}
