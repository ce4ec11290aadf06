// Stand-in for Play services' com.google.android.gms.common.Feature (not served): signin/** uses
// the type only.
package com.google.android.gms.common;

public class Feature {
}
