/*
 * Declares the channels that ErrorReporter's longer overloads accept; Default is the only one.
 */
package app.report;

public enum ReportChannel {
    Default
}
