// Part of a sample compiled application (its KBNamespace is sampleapp) that stands in for the
// user's generated code that the runner executes.
package sampleapp;

/**
 * The application's configuration class, which the runner starts the runtime with.
 */
public class GXcfg {
}
