// Stand-in for the Tracer crash SDK (not served): the severity a crash report is sent with.
package ru.ok.tracer;

public enum Severity {
    ERROR
}
