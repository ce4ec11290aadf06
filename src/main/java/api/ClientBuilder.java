package api;

/** Client builder a MultiRoleObject (kind 9) keeps. */
public class ClientBuilder {
}
