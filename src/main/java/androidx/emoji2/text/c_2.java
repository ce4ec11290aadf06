package androidx.emoji2.text;

/**
 * The listener a sign-in RegisterTask keeps, also a p_2 constructor parameter.
 */
public class c_2 {
}
