package androidx.activity.result;

/** Fragment handle a p_2 (kind 1) keeps. */
public class d_2 {
}
