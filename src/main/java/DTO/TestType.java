/*
 * Kinds of test procedure; the sample procedures take no input, SdtRestSettings or SdtWebdriver.
 */
package DTO;

public enum TestType {
	Unit,
	Rest,
	Web
}
