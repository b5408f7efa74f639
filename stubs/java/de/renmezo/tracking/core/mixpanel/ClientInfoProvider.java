// Stand-in for the maker's tracking library: the token tracker's client-info provider.
package de.renmezo.tracking.core.mixpanel;

public class ClientInfoProvider {
}
