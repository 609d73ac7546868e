/*
 * Two creation modes; Transactional's createMode attribute defaults to ALWAYS.
 */
package unnamed;

public enum CreateMode {
    IF_EXISTS, ALWAYS;
}
