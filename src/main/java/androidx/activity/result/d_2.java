package androidx.activity.result;

/** Fragment handle a MultiRoleObject (kind 1) keeps. */
public class d_2 {
}
