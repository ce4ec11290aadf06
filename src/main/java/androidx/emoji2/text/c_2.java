package androidx.emoji2.text;

/**
 * The listener a sign-in RegisterTask keeps, also a MultiRoleObject constructor parameter.
 */
public class c_2 {
}
