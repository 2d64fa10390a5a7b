/*
 * Declares the event types that ErrorReporter.report accepts; Click is the only one.
 */
package app.report;

public enum EventType {
    Click
}
