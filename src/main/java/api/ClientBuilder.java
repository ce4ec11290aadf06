package api;

/** Client builder a p_2 (kind 9) keeps. */
public class ClientBuilder {
}
