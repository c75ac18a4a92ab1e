// Stand-in for Google Play services' connection result: the type of a failed connection.
package com.google.android.gms.common;

public class ConnectionResult {
}
