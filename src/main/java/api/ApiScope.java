package api;

/**
 * The scope part of an API key.
 */
public class ApiScope {
}
