package sync;

/** The bus that a WaiterEb describes; it carries no state of its own. */
public final class Waiter {
}
