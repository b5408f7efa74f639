// Stand-in for the maker's tracking library: the token tracker's session provider.
package de.renmezo.tracking.core.mixpanel;

public class SessionProvider {
}
