/*
 * Five phases; Transactional's phase attribute defaults to IN_PROGRESS.
 */
package unnamed;

public enum CompletionPhase {
	IN_PROGRESS, BEFORE_COMPLETION, AFTER_COMPLETION, AFTER_FAILURE, AFTER_SUCCESS;
}
