package app.logging;

/** The same error logger as util.ErrorLogger, under the name that this package's callers use. */
public class ErrorLogger extends util.ErrorLogger
{
}
