package DTO.Results;

/**
 * Results from the least to the most severe, then SKIPPED for a test or suite that did not run.
 */
public enum ResultType {
	OK,
	WARNING,
	ERROR,
	EXCEPTION,
	SKIPPED;

	/**
	 * The more severe of the two; a SKIPPED or missing result never raises it.
	 */
	static ResultType worse(ResultType current, ResultType other) {
		if (other == null || other == SKIPPED || other.ordinal() <= current.ordinal()) {
			return current;
		}
		return other;
	}
}
